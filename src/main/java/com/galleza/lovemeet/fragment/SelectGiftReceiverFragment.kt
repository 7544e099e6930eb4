package com.galleza.lovemeet.fragment

import android.view.View
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.http.ApiChatGroupOnlineUsersParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * The group's online members of one [gender] to pick a gift's receivers from, a page at a time
 * ([versionId] is where the next page starts).
 */
class SelectGiftReceiverFragment : SelectGiftReceiverBaseFragment<UserModel>() {

    override fun getItemLayoutId(): Int = R.layout.item_select_gift_receiver

    override fun onRefresh() = load(0L) { adapter.setItems(it) }

    override fun onLoadMore() = load(versionId) { adapter.addItems(it) }

    private fun load(version: Long, show: (List<UserModel>) -> Unit) {
        viewLifecycleOwner.reqLifecycleOwner(GroupChatService::class.java, {
            it.getOnlineUsers(ApiChatGroupOnlineUsersParam(liveId = liveId, version = version, conditionGender = gender))
        }, success = { answer ->
            answer.data?.let { page ->
                versionId = page.versionId
                refreshView.setEnableLoadMore(page.hasMore())
                show(page.list.map { it.user })
            }
        }, onComplete = {
            refreshView.finishRefresh(0)
            refreshView.finishLoadMore()
        })
    }

    override fun bindItemData(itemView: View, user: UserModel) = bindReceiver(itemView, user, callBack)
}

/** A member's avatar and name, marked while picked; a tap picks or drops them through [callBack]. */
internal fun bindReceiver(itemView: View, user: UserModel, callBack: com.galleza.lovemeet.view.SelectGiftReceiverDialog.ISelectGiftReceiverCallBack?) {
    itemView.findViewById<SafetySimpleDraweeView>(R.id.receiverAvatar).avatar(user.portrait, user.gender)
    itemView.findViewById<TextView>(R.id.receiverName).text = user.nick
    itemView.isSelected = callBack?.isUserSelected(user.id) == true
    itemView.setOnClickListener { callBack?.onUserSelected(user, it) }
}
