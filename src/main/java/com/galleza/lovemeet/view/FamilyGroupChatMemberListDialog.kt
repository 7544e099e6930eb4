/*
 * Shows a full-height bottom dialog that lists a family chat group's members, fetched page by page
 * through FamilyService and shown in a RecyclerView inside a SmartRefreshLayout. A refresh
 * rebuilds the list as sections, each opened by a header row with a negative id: creator first,
 * then deputies, elders and ordinary members. Load-more appends later pages as plain rows. Tapping
 * a member row queues a ChatPersonInfoDialog, whose actions change that member's role or remove
 * them. Any successful role change or removal marks the family repository for a refresh, which
 * runs when the dialog is destroyed.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkAlertDialog as IkConfirmDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.MedalView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.family.bean.FamilyMember
import com.galleza.lovemeet.family.http.ApiChatGroupFamilyDelMemberParam
import com.galleza.lovemeet.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.lovemeet.family.http.ApiChatGroupMembersBean
import com.galleza.lovemeet.family.http.ApiChatGroupSetRoleParams
import com.galleza.lovemeet.family.http.ChatGroupMemberPermissionBean
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.common.util.BirthdayUtils
import app.chatgroup.api.FamilyService
import network.client.ApiResponse
import sdk.core.common.ui.screen.ScreenUtil
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import app.core.common.account.user.UserManager
import lib.base.common.core.utils.AppContext as MMLContext
import java.util.concurrent.Callable

/**
 * Keeps the paging cursor, the caller's family role and a dirty flag for the family repository,
 * all of which the request callbacks below read and write; atCallBack is only passed on to member
 * rows and the info dialog.
 */
class FamilyGroupChatMemberListDialog(activity: FragmentActivity, private val familyId: Int, val atCallBack: ((model: UserModel) -> Unit)?) : BottomBaseDialog(activity) {
    /**
     * Page last requested; refresh resets it to 1, and loadMore moves it forward before its
     * request.
     */
    private var page = 1
    /**
     * Set after a successful role change or removal, so onDestroy refreshes the shared family
     * repository once instead of after every change.
     */
    private var needRefreshFamilyRepository = false
    private val adapter = MemberAdapter()
    // 127 is used when no role is known
    private var familyRole = MEMBER_NORMAL

    companion object

    /** The caller's role in the family, 127 until known. */
    fun getFamilyRole() = familyRole

    /**
     * Asks the server for the current user's permission in this family; a response with no role
     * falls back to MEMBER_NORMAL.
     */
    private fun reqFamilyRole() {
        reqLifecycleOwner(FamilyService::class.java,
                { it.getMemberPermission(ApiChatGroupMemberPermissionParams(familyId, UserManager.ins().uid)) },
                { apiResult: ApiResponse<ChatGroupMemberPermissionBean> ->
                    familyRole = apiResult.data?.userFamilyPermission?.role ?: MEMBER_NORMAL
                })
    }

    /**
     * Runs from buildContentLayout and from the error view's retry button, so both the role and
     * the first page are requested again on retry.
     */
    private fun initData() {
        reqFamilyRole()
        refresh()
    }

    /**
     * The page is increased before the request so the call asks for the next page; if onComplete
     * gets a null result it is put back, so the next load-more asks for the same page again.
     */
    private fun loadMore() {
        page += 1
        reqLifecycleOwner(FamilyService::class.java,
                { it.getChatGroupMembers(familyId, page) },
                { apiResult: ApiResponse<ApiChatGroupMembersBean> ->
                    apiResult.data?.run {
                        // The server's hasMore decides whether the footer still offers load-more,
                        // so paging stops after the last page.
                        parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(hasMore())
                    }
                    apiResult.data?.members?.let {
                        // Rows from later pages carry no section headers, so they follow whatever
                        // section came last.
                        adapter.appendMembers(it)
                    }
                },
                onComplete = { apiResult ->
                    if (apiResult == null) {
                        // Rolls back the increment above; the footer is closed either way so the
                        // spinner never stays open.
                        page -= 1
                    }
                    parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishLoadMore()
                })
    }

    /**
     * Reloads page 1 and replaces the whole list, and also runs after every role change to show
     * the new sections.
     */
    internal fun refresh() {
        page = 1
        reqLifecycleOwner(FamilyService::class.java,
                { it.getChatGroupMembers(familyId, page) },
                { apiResult: ApiResponse<ApiChatGroupMembersBean> ->
                    apiResult.data?.run {
                        parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(hasMore())
                    }

                    // A response without a creator leaves the adapter untouched, so the old rows
                    // stay on screen.
                    apiResult.data?.creator?.let { creator ->
                        val members = apiResult.data?.members
                        // When the caller created the family, the role is set to 1 here, whatever
                        // reqFamilyRole stored.
                        if (creator.userId == UserManager.ins().uid) {
                            familyRole = 1
                        }

                        // Section header rows carry negative ids
                        val membersShaped = mutableListOf<FamilyMember>().apply {
                            // The owner section always gets a header and the creator row, while
                            // the other sections appear only when they have at least one member.
                            add(FamilyMember(-1, getString(R.string.family_owner_label)))
                            add(creator)
                            apiResult.data?.deputies?.let {
                                if (it.isNotEmpty()) {
                                    add(FamilyMember(-2, getString(R.string.family_deputy_label)))
                                    addAll(it)
                                }
                            }
                            apiResult.data?.elders?.let {
                                if (it.isNotEmpty()) {
                                    add(FamilyMember(-3, getString(R.string.family_elder_label)))
                                    addAll(it)
                                }
                            }
                            if (!members.isNullOrEmpty()) {
                                add(FamilyMember(-4, getString(R.string.family_member_label)))
                                addAll(members)
                            }
                        }
                        // Because the adapter keys rows by userId, a user listed in two sections
                        // keeps only the first position and the later entry's data.
                        adapter.replaceMembers(membersShaped)
                    }
                },
                onComplete = { apiResult ->
                    if (apiResult == null) {
                        // The error view is shown only when there is nothing else to show; a null
                        // result with rows already on screen leaves them visible.
                        if (adapter.itemCount <= 0) {
                            parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility = View.VISIBLE
                        }
                    } else {
                        parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility = View.GONE
                    }

                    parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishRefresh(0)
                })
    }

    /**
     * Repository refresh is deferred to teardown and happens only if some change marked it dirty.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (needRefreshFamilyRepository) {
            FamilyModelRepositoryGlue[familyId].refresh()
        }
    }

    /**
     * On success the list reloads at once and the repository is marked for the refresh in
     * onDestroy; the empty lambda is the third argument to reqLifecycleOwner.
     */
    fun setFamilyMemberRole(userId: Int, role: Int) {
        reqLifecycleOwner(FamilyService::class.java, { it.setMemberRole(ApiChatGroupSetRoleParams(familyId, userId, role)) },
                { refresh().apply { needRefreshFamilyRepository = true } },
                { })
    }

    /**
     * Wires the list, pull-to-refresh and load-more before initData so the first responses find
     * the adapter and refresh layout in place.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_family_group_chat_member, parent)

        parent.findViewById<ImageView>(R.id.back).setOnClickListener { dismiss() }
        parent.findViewById<RecyclerView>(R.id.groupChatRecyclerview).apply {
            layoutManager = LinearLayoutManager(this@FamilyGroupChatMemberListDialog.context)
            adapter = this@FamilyGroupChatMemberListDialog.adapter
        }

        parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).apply {
            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadMore() }
        }
        initData()

        parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView).run {
            findViewById<TextView>(R.id.errorRetry).setOnClickListener {
                initData()
            }
        }
    }

    /**
     * Strips decor padding and dimming and pins the window to the bottom. The width is the smaller
     * screen side and the height the screen height minus the status bar, which replaces the
     * MATCH_PARENT set just before; on a 1080x2340 screen with a 72px status bar the window is
     * 1080 by 2268.
     */
    override fun configParam(dialog: Dialog?) {
        dialog?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val wlp = attributes
            wlp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            val w = ScreenUtil.getScreenWidth(context)
            val h = ScreenUtil.getScreenHeight(context)
            // In landscape the smaller side is the height, so the window stays as wide as in
            // portrait.
            wlp.width = if (w < h) w else h
            wlp.height = h - ScreenUtils.getStatusBarHeight(context)
            attributes = wlp
        }
    }

    /**
     * Opens the user profile screen for the given id.
     */
    fun checkMemberInfo(userId: Int) {
        UserInfoActivity.Builder(requireContext(), userId).start()
    }

    /**
     * The position is the row to drop once the server accepts the removal, and the repository is
     * marked dirty only in that success callback; the loading dialog is handed to the completion
     * callback.
     */
    fun delFamilyMember(userId: Int, adapterPosition: Int) {
        val loadingDialog = IkLoadingDialog.Builder(requireContext()).create()
        reqLifecycleOwner(FamilyService::class.java, { it.delMember(ApiChatGroupFamilyDelMemberParam(familyId, userId)) },
                { adapter.removeMember(adapterPosition); needRefreshFamilyRepository = true },
                { },
                onComplete = DelFamilyMemberDismissLoading(loadingDialog))
    }

    /**
     * Holds rows in a LinkedHashMap keyed by userId, which drops duplicates and keeps insertion
     * order, plus a list copy rebuilt after every change for indexed access; the item count comes
     * from the map.
     */
    private inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        private val membersById: LinkedHashMap<Int, FamilyMember> = LinkedHashMap()
        private var members: List<FamilyMember> = ArrayList()

        /**
         * Re-adding a known id replaces its value in place without moving it, so only new ids
         * count as inserted. With 10 rows and a page of 5 that has 1 known id, the map grows to 14
         * and 4 rows are reported at position 10.
         */
        fun appendMembers(additionalMembers: List<FamilyMember>) {
            val countBeforeAppend = membersById.size
            membersById.putAll(additionalMembers.associateBy { it.userId })
            members = membersById.values.toList()
            notifyItemRangeInserted(countBeforeAppend, membersById.size - countBeforeAppend)
        }

        /**
         * Clears and rebuilds everything, so a full data-set change is reported.
         */
        fun replaceMembers(membersNew: List<FamilyMember>) {
            membersById.clear()
            membersById.putAll(membersNew.associateBy { it.userId })
            members = membersById.values.toList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = membersById.size

        // 2: section header row, 1: member row
        override fun getItemViewType(position: Int): Int {
            val entity = members[position]
            return if (isHeaderMember(entity)) {
                2
            } else {
                1
            }
        }

        /**
         * Any type other than 2 gets a member row holding atCallBack; header rows get none.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return if (viewType != 2) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_dialog_family_group_chat_member, parent, false)
                NormalMemberViewHolder(view, atCallBack)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_dialog_family_group_chat_member_tab, parent, false)
                TabMemberViewHolder(view)
            }
        }

        /**
         * Out-of-range positions are ignored.
         */
        fun removeMember(position: Int) {
            if (position < 0 || position >= membersById.size) {
                return
            }
            // The position is mapped to a key through insertion order. Afterwards, a header is
            // dropped when its section has just been emptied, that is when the removed row sat
            // between that header and the next header or the end of the list.
            membersById.remove(membersById.keys.toList()[position])
            // Neighbours are read from the list before it is rebuilt, so they are the rows around
            // the removed one. With [owner header, A, elder header, B], removing A at 1 finds a
            // header on both sides and also drops the owner header.
            val previous = members.getOrNull(position - 1)
            val next = members.getOrNull(position + 1)
            if (previous != null && isHeaderMember(previous) && (next == null || isHeaderMember(next))) {
                membersById.remove(previous.userId)
            }
            members = membersById.values.toList()
            notifyDataSetChanged()
        }

        /**
         * Binding is done through onViewAttachedToWindow, here only when the view is already
         * attached and otherwise when it attaches.
         */
        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            // Skips holders with no valid position, such as those being removed.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
                return
            }
            val member = members[holder.adapterPosition]
            // needDivider is true only for a row directly after a header row.
            holder.bind(member, holder.adapterPosition >= 1 && getItemViewType(holder.adapterPosition - 1) == 2)
        }

        /**
         * An id of 0 also counts as a header, not only the negative section ids.
         */
        private fun isHeaderMember(member: FamilyMember): Boolean {
            return member.userId <= 0
        }
    }

    /**
     * Both row kinds share this base so the adapter can bind any row with the same call.
     */
    abstract class MemberViewHolder(itemView: View, val atCallBack: ((model: UserModel) -> Unit)?) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(bean: FamilyMember, needDivider: Boolean)
    }

    /**
     * Row for a real member; the tap flow uses the enclosing dialog's role, removal and profile
     * methods.
     */
    inner class NormalMemberViewHolder(itemView: View, atCallBack: ((model: UserModel) -> Unit)?) : MemberViewHolder(itemView, atCallBack) {
        val dialog get() = this@FamilyGroupChatMemberListDialog

        @SuppressLint("SetTextI18n")
        override fun bind(bean: FamilyMember, needDivider: Boolean) {
            val uid = bean.userId
            itemView.run {
                findViewById<SafetySimpleDraweeView>(R.id.groupChatAvatar).avatar(bean.portrait, bean.gender)
                findViewById<TextView>(R.id.groupChatName).text = bean.nick.removeControlChars().ellipsizeWith()
                findViewById<MedalView>(R.id.groupChatMedal).setMedal(false, bean.authentication == 1)
                val birth = bean.birth
                // Birthdays shorter than 10 characters are not parsed and show 18; a value like
                // 1995-06-01 is exactly 10 long and goes to BirthdayUtils.
                findViewById<TextView>(R.id.groupChatAge).text = if (birth.isNotBlank() && birth.length >= 10) {
                    BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth)).toString()
                } else {
                    "18"
                }
                findViewById<TextView>(R.id.groupChatContribution).text = "总贡献：${bean.contribution}"
                // Only gender 1 gets the woman badge; every other value, including unset ones,
                // gets the man badge.
                if (bean.gender != 1) {
                    findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_man_bg)
                    findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.gender_man_icon)
                } else {
                    findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_woman_bg)
                    findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.gender_woman_icon)
                }
                // Marks the row of the signed-in user; INVISIBLE keeps the layout width the same
                // on every row.
                findViewById<TextView>(R.id.groupChatSelf).visibility = if (uid == UserManager.ins().uid) View.VISIBLE else View.INVISIBLE
                findViewById<View>(R.id.chatMemberDivider).visibility = if (needDivider) View.VISIBLE else View.INVISIBLE
                setOnClickListener {
                    // The info dialog is queued through PreDialogShow with high priority instead
                    // of shown directly, and is built lazily by the Callable.
                    PreDialogShow.with(requireActivity())
                            .addBlockDialog(Callable<DialogFragment?> {
                                ChatPersonInfoDialog(requireActivity(), uid, atCallBack).apply {
                                    setOnReportClickListener { targetUid ->
                                        ReportUserDicFragment.show(this@FamilyGroupChatMemberListDialog, targetUid, "", BaseFeatureBridge.REPORT_USER_TYPE_CHAT_GROUP)
                                    }
                                    setOnMenuClickListener { checkMemberInfo(uid) }
                                    setOnActionItemClickListener { actionData, dialog ->
                                        when (actionData.action) {
                                            // Each role action sends the new role to the server
                                            // and then reloads the list.
                                            CHAT_USER_ACTION_SET_DEPUTY -> {
                                                setFamilyMemberRole(uid, MEMBER_DEPUTY)
                                            }
                                            CHAT_USER_ACTION_SET_VICE_DEPUTY -> {
                                                setFamilyMemberRole(uid, MEMBER_VICE_DEPUTY)
                                            }
                                            CHAT_USER_ACTION_SET_NORMAL -> {
                                                setFamilyMemberRole(uid, MEMBER_NORMAL)
                                            }
                                            CHAT_USER_ACTION_SET_REMOVE -> {
                                                IkConfirmDialog.Builder(requireContext())
                                                        .setMessage("确定要移除该家族成员吗？")
                                                        .setPositiveButton(MMLContext.getString(R.string.confirm), DialogInterface.OnClickListener { _, _ ->
                                                            dialog.dismiss()
                                                            // The holder's current position is read when the
                                                            // user confirms, so it matches the row on screen at
                                                            // that moment.
                                                            delFamilyMember(uid, adapterPosition)
                                                        })
                                                        .setNegativeButton(MMLContext.getString(R.string.cancel), DialogInterface.OnClickListener { dialogInterface, _ ->
                                                            dialogInterface.dismiss()
                                                            // Cancel closes both the confirmation and the info
                                                            // dialog.
                                                            dialog.dismiss()
                                                        })
                                                        .create()
                                                        .show()
                                            }
                                        }
                                    }
                                    // Inside apply this call resolves to the info dialog itself.
                                    setDismissCallback {
                                        dismiss()
                                    }
                                }
                            })
                            .setHighPriority(true)
                            .setPreventCancelWaitingListIfConditionNotMatch(true)
                            .build()
                            .show()
                }
            }
        }
    }

    /**
     * Header rows only show the header entry's nick, which is the section label passed in refresh.
     */
    private inner class TabMemberViewHolder(itemView: View) : MemberViewHolder(itemView, null) {

        override fun bind(bean: FamilyMember, needDivider: Boolean) {
            itemView.findViewById<TextView>(R.id.groupChatTabText).text = bean.nick
        }
    }

    /**
     * Taps outside the content do not close this dialog; it closes through the back button.
     */
    override fun isClickParentDismiss() = false
}
