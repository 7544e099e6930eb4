/*
 * Shows a group chat's online members in a paged, pull-to-refresh list, and either opens a
 * member's profile or passes the tapped member to a mention callback. onViewCreated reads the
 * liveId and gender arguments, wires the refresh and load-more listeners, then starts the first
 * refresh. Each request goes through GroupChatService.getOnlineUsers, and the versionId in the
 * reply is kept as the cursor for the next page. Each view holder loads its user record and,
 * outside mention mode, the current user's relation to that member, both through its own lifecycle
 * owner, and whether atCallBack is set decides the mode for the whole list.
 */
package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.ApiChatGroupOnlineUsersParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.http.OnlineUserBean
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.UserRelationWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.rx.livedata.getRelations
import com.galleza.lovemeet.common.rx.livedata.getUserOnce
import com.galleza.lovemeet.repository.utils.toModel
import app.common.util.BirthdayUtils
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.util.tease
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GroupChatMemberFragment : BaseFragment() {

    companion object {

    }

    private lateinit var refreshView: SmartRefreshLayout
    /**
     * Sent as conditionGender on every request; getInt yields 0 when the arguments lack the key,
     * and a null arguments bundle leaves the field at 0.
     */
    private var gender = 0
    private var liveId = 0
    /**
     * Paging cursor: onRefresh always asks with version 0 and stores the reply's versionId, while
     * onLoadMore sends the stored value, so a load-more before any successful refresh also asks
     * with 0.
     */
    private var versionId = 0L

    /**
     * When non-null the list is in mention mode: the current user is filtered out, the tease
     * button is hidden, and a tap hands the member to this callback instead of opening a profile.
     */
    private var atCallBack: ((UserModel) -> Unit)? = null

    private val adapter by lazy {
        GroupChatMemberAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_group_chat_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gender = arguments?.getInt("gender") ?: gender

        liveId = arguments?.getInt("liveId") ?: liveId

        (view as SmartRefreshLayout).let {
            // The layout root is the refresh layout itself; the cast just above throws
            // ClassCastException if the root is any other view type.
            refreshView = it
        }


        refreshView.setOnRefreshListener {
            onRefresh()
        }

        refreshView.setOnLoadMoreListener {
            onLoadMore()
        }

        requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview).layoutManager = SafeLinearLayoutManager(context)

        // The first load runs only after the listeners, adapter and layout manager are set, so the
        // reply has a wired list to fill.
        onRefresh()
    }

    /**
     * Rows bound after this call use the callback, but the current-user filter is applied only to
     * pages fetched after it is set.
     */
    fun setAtCallback(callBack: (UserModel) -> Unit) {
        atCallBack = callBack
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Restarts from version 0 and replaces every row; a success with null data leaves the rows
     * unchanged, while fail and errorHandler both clear the rows and show the empty view, and
     * reqBack ends the refresh animation.
     */
    private fun onRefresh() = reqSupervisorScope(GroupChatService::class.java, { serVice: GroupChatService ->
        serVice.getOnlineUsers(
            ApiChatGroupOnlineUsersParam(
                liveId = liveId,
                version = 0L,
                conditionGender = gender
            )
        )
    }, success = {
        it.data?.let {
            val list = it.list
            versionId = it.versionId
            // Load-more stays enabled only while the reply reports another page.
            refreshView.setEnableLoadMore(it.hasMore())
            // while picking a user to mention, the current user is left out of the list
            val tempList = if (atCallBack != null) {
                list.filter { it.user.id != UserManager.ins().uid }
            } else {
                list
            }
            adapter.replaceItems(tempList)
            // In mention mode a reply holding only the current user filters down to zero rows and
            // still shows the empty view; INVISIBLE keeps the view's space in the layout.
            if (tempList.isEmpty()) {
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.INVISIBLE
            }
        }
    }, fail = {
        adapter.replaceItems(emptyList())
        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
    }, reqBack = {
        refreshView.finishRefresh(0)
    }, errorHandler = {
        adapter.replaceItems(emptyList())
        requireView().findViewById<SoulMatchListEmptyView>(R.id.groupChatEmptyView).visibility = View.VISIBLE
    })

    /**
     * Requests the page after versionId and appends it; no fail or error handler is passed, so on
     * failure the rows stay as they were and only reqBack stops the spinner.
     */
    private fun onLoadMore() = reqSupervisorScope(GroupChatService::class.java, { serVice: GroupChatService ->
        serVice.getOnlineUsers(
            ApiChatGroupOnlineUsersParam(
                liveId = liveId,
                version = versionId,
                conditionGender = gender
            )
        )
    }, success = {
        it.data?.let {
            val list = it.list
            refreshView.setEnableLoadMore(it.hasMore())
            versionId = it.versionId
            val tempList = if (atCallBack != null) {
                list.filter { it.user.id != UserManager.ins().uid }
            } else {
                list
            }
            // The filter runs per page, so the count passed on is the filtered size, not the
            // server's page size.
            adapter.appendItems(tempList)
        }
    }, reqBack = {
        refreshView.finishLoadMore()
    })


    inner class GroupChatMemberAdapter : RecyclerView.Adapter<GroupChatMemberViewHolder>() {

        val data = arrayListOf<OnlineUserBean>()

        // Notifies only the new range starting at the old size, e.g. 20 existing rows plus 10 new
        // ones insert at positions 20 to 29.
        fun appendItems(list: List<OnlineUserBean>) {
            val oldSize = data.size
            data.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }

        // A full reset, so every visible holder is rebound.
        fun replaceItems(list: List<OnlineUserBean>) {
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatMemberViewHolder {
            return GroupChatMemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.soulmatch_group_chat_member, parent, false))
        }

        // binding happens once the item is attached, so the holder's lifecycle owner is active
        override fun onBindViewHolder(holder: GroupChatMemberViewHolder, position: Int) {
            // Holders not yet attached are skipped here and are bound later by
            // onViewAttachedToWindow.
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: GroupChatMemberViewHolder) {
            // adapterPosition is -1 while the holder has no position and can be stale after a data
            // change, so the range check keeps data[...] in bounds.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                val bean = data[holder.adapterPosition]
                holder.bind(bean, atCallBack)
            }
        }
    }

    inner class GroupChatMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Observers registered in bind are tied to this owner, built on this item view, rather
         * than to the fragment's view lifecycle.
         */
        private val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

        fun bind(bean: OnlineUserBean, atCallBack: ((UserModel) -> Unit)?) {
            val userId = bean.user.id

            // Name, avatar, medal, age and gender styling come from the loaded user record, not
            // from bean.user.
            getUserOnce(UserModelRepositoryGlue.get(userId), lifeOwner, Observer<UserModelWrapper> { wrapper ->
                wrapper?.user?.apply {
                    itemView.findViewById<SafetySimpleDraweeView>(R.id.groupChatAvatar).avatar(portrait, gender)
                    itemView.findViewById<TextView>(R.id.groupChatName).text = nick.ellipsizeWith()
                    itemView.findViewById<MedalView>(R.id.groupChatMedal).setUser(toModel())
                    // A birth value that is blank or shorter than 10 characters falls back to the
                    // text "18".
                    val age = birth.takeIf { it.isNotBlank() && it.length >= 10 }?.run {
                        BirthdayUtils.getAge(BirthdayUtils.parseBirthday(this))
                    }?.toString() ?: "18"
                    itemView.findViewById<TextView>(R.id.groupChatAge).text = age
                    // Any gender value other than 1, including 0, gets the female background and
                    // icon.
                    if (gender != 1) {
                        itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.female_back)
                        itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.sp_female)
                    } else {
                        itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.male_back)
                        itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.sp_male)
                    }
                }
            })
            // In mention mode the callback receives bean.user from the list reply, not the
            // separately loaded record.
            if (atCallBack != null) {
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).visibility = View.INVISIBLE
                itemView.setOnClickListener {
                    atCallBack(bean.user)
                }
            } else {
                itemView.setOnClickListener {
                    UserInfoActivity.Builder(it.context, userId).start()
                }

                // The current user's own row shows the self label instead of the tease button.
                if (userId != UserManager.ins().uid) {

                    itemView.findViewById<LinearLayout>(R.id.groupChatTease).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.groupChatSelf).visibility = View.INVISIBLE
                    // Registered under the key "relations"; the targetId check drops relation
                    // updates meant for a different user, which a recycled holder can still
                    // receive.
                    lifeOwner.addLiveData("relations", UserModelRepositoryGlue.forCurrentUser().getRelations(userId, lifeOwner, Observer<UserRelationWrapper?> { wrapper ->
                        if (wrapper == null) return@Observer
                        if (wrapper.relation.targetId != userId) return@Observer
                        updateGreet(userId, wrapper.relation.greet)
                    }))
                } else {
                    itemView.findViewById<LinearLayout>(R.id.groupChatTease).visibility = View.INVISIBLE
                    itemView.findViewById<TextView>(R.id.groupChatSelf).visibility = View.VISIBLE
                }
            }
        }

        /**
         * greet 1 shows the private-talk style with a click that calls updateGreetClick; any other
         * value shows the tease style.
         */
        private fun updateGreet(userId: Int, greet: Int) {
            if (greet == 1) {
                itemView.findViewById<ImageView>(R.id.groupChatTeaseIcon).setImageResource(R.mipmap.private_talk_icon)
                itemView.findViewById<TextView>(R.id.groupChatTeaseText).text = "\u79c1\u804a"
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).setBackgroundResource(R.drawable.bg_private_talk)
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).setOnClickListener {
                    updateGreetClick(userId)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.groupChatTeaseIcon).setImageResource(R.mipmap.tease_done_icon)
                itemView.findViewById<TextView>(R.id.groupChatTeaseText).text = "\u642d\u8baa"
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).setBackgroundResource(R.drawable.tease_done_back)

                // The tease callback calls updateGreetClick only when it reports code 0.
                itemView.findViewById<LinearLayout>(R.id.groupChatTease).tease(userId) { _, code ->
                    if (code == 0) updateGreetClick(userId)
                }
            }
        }
    }
}
