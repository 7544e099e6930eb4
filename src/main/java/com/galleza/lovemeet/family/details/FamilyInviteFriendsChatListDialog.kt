/*
 * Shows a bottom dialog that lists conversation friends a user can invite, loading them page by
 * page through ConversationUserHelper. buildContentLayout inflates the layout and pushes the title
 * below the status bar. It also forces a dark status bar font, then calls initView. initView
 * either reveals the empty view or attaches the adapter and fetches a first page. The adapter
 * shares its list with initView and appends further pages from the shared userHelper. Each row's
 * invite button sends a request through FamilyService, and onDetach undoes the status bar change.
 */
package com.galleza.lovemeet.family.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import app.conversation.ConversationUserHelper
import com.galleza.lovemeet.family.http.ApiChatGroupInviteParams
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.coroutine.workAsync
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import lib.common.core.ui.widget.toast.ToastUtil
import sdk.core.common.ui.screen.ScreenUtil
import com.gyf.immersionbar.ImmersionBar

class FamilyInviteFriendsChatListDialog(activity: FragmentActivity) : BottomBaseDialog(activity){

    /**
     * Set inside initView's background block and read by loadMoreData; until that block has run it
     * is null, so loadMoreData adds nothing.
     */
    private var userHelper: ConversationUserHelper? = null
    /**
     * True only when buildContentLayout switched a light status bar font to dark, so onDetach
     * resets only a change this dialog made.
     */
    private var needResumeStatusBarDark = false
    override fun onDetach() {
        super.onDetach()
        // Restore the light status bar font if this dialog switched it to dark
        if(needResumeStatusBarDark) {
            // Cleared before resetting so a second detach does not repeat the reset.
            needResumeStatusBarDark = false
            activity?.let {
                val immersionBar = ImmersionBar.with(it)
                immersionBar.statusBarDarkFont(false)
                immersionBar.init()
            }
        }
    }

    /**
     * Needs the layout already inflated into parent, which is why buildContentLayout calls it
     * last.
     */
    private fun initView() {

        val friendsResult = ConversationUserHelper.create(1)
        // Only a non-null helper reporting no next page shows the empty view; a null helper still
        // takes the list branch.
        if (friendsResult != null && !friendsResult.hasNext()) {
            val empty = parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView)
            empty.visibility = View.VISIBLE
        } else {
            val recyclerView = parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val list = ArrayList<UserModel>()
            // The adapter keeps this same list instance, so users added to it later appear once
            // the adapter is notified.
            recyclerView.adapter = ChartFriendsAdapter(list)

            // The first block fills the list from the first page of a fresh helper; the second
            // refreshes the adapter only when that page added users.
            workAsync({
                userHelper = ConversationUserHelper.create(5)
                userHelper?.let {
                    if (it.hasNext()) {
                        // filterNotNull drops null entries so the adapter binds only non-null
                        // UserModel values.
                        list.addAll(it.next().filterNotNull())
                    }
                }
            }) {
                if (list.isNotEmpty()) {
                    val recyclerView = parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview)
                    (recyclerView.adapter as ChartFriendsAdapter).notifyDataSetChanged()
                }
            }

        }
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.family_friends_chart_list_dialog, parent)
        parent.findViewById<ImageView>(R.id.back).onClick {
            dismiss()
        }
        // Offsets the title by the status bar height, since configParam places the window at the
        // top with full screen height.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(ImmersionBar.getStatusBarHeight(requireContext()))
        activity?.let {
            val immersionBar = ImmersionBar.with(it)
            // Switches only a light font, recording it so onDetach can switch it back.
            if(!immersionBar.barParams.statusBarDarkFont) {
                needResumeStatusBarDark = true
                immersionBar.statusBarDarkFont(true)
            }
            immersionBar.init()
        }
        initView()
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    /**
     * Success and failure each show a toast; no row or list state changes.
     */
    private fun inviteFriend(uid: Int) {
        reqLifecycleOwner(FamilyService::class.java, {
            it.sendInvite(ApiChatGroupInviteParams(uid))
        }, {
            ToastUtil.toast("邀请成功")
        }, {
            ToastUtil.toast("邀请失败")
        })
    }

    inner class ChartFriendsAdapter(val friends: ArrayList<UserModel>) : RecyclerView.Adapter<ChartFriendViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartFriendViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(2131493121, parent, false)
            return ChartFriendViewHolder(view)
        }

        /**
         * With 20 users, binding position 19 requests another page, and each new last row repeats
         * this until hasNext is false.
         */
        override fun onBindViewHolder(holder: ChartFriendViewHolder, position: Int) {
            holder.bind(friends[position])
            // Reaching the last item loads the next page
            if (position == friends.size - 1) {
                loadMoreData()
            }
        }

        private fun loadMoreData() {
            workAsync({
                val friendsResult = userHelper

                // The block yields addAll's Boolean when a page was fetched and false otherwise;
                // the completion block receives it as add.
                if (friendsResult != null && friendsResult.hasNext()) {
                    friends.addAll(friendsResult.next().filterNotNull())
                } else {
                    false
                }
            }) { add ->
                if (add == true) {
                    val recyclerView = parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview)
                    // Loading starts from onBindViewHolder, so the RecyclerView may still be
                    // laying out; notifying then is deferred by posting it to the empty view's
                    // queue.
                    if (!recyclerView.isComputingLayout) {
                        notifyDataSetChanged()
                    } else {
                        parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView).post {
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return friends.size
        }


    }

    inner class ChartFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(bean: UserModel) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.friendListAvatar).avatar(bean.portrait, bean.gender)
            itemView.findViewById<TextView>(R.id.friendListName).text = bean.nick.ellipsizeWith()
            itemView.findViewById<TextView>(R.id.friendListId).text = "ID：${bean.id}"
            // A new listener is set on every bind so a recycled row invites the user currently
            // bound to it.
            itemView.findViewById<View>(R.id.friendListInviteBtn).onClick {
                inviteFriend(bean.id)
            }
        }
    }

    override fun configParam(dialog: Dialog?) {
        // Returns early when there is no dialog or window, leaving the base dialog's defaults.
        val window = dialog?.window ?: return
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Zero dim and the cleared dim flag leave the screen behind the dialog unshaded.
        window?.setDimAmount(0f)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

        // The shorter screen side becomes the width, the longer one the height
        val d = ScreenUtil.getScreenHeight(window?.context)
        val w = ScreenUtil.getScreenWidth(window?.context)
        // Example: 1080 wide and 2340 tall gives width 1080 and height 2340; a 2340 by 1080
        // landscape screen yields the same pair.
        val h = if (d <= w) { d } else { w }
        val hh = if (d <= w) { w } else { d }
        layoutParams?.width = h
        // Replaces the MATCH_PARENT height set above with the longer screen side.
        layoutParams?.height = hh
        window?.attributes = layoutParams
    }
}
