/*
 * Pushes each emitted message list into activity.pEventInfo. After 500 ms it scrolls
 * groupChatContent to the last item when the strategy asks for it, on first load, or when the last
 * item was visible before the update.
 */
package com.galleza.lovemeet

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// RecyclerView 消息观察者
class RecyclerViewMessageObserver(private val activity: FamilyGroupChatActivity) : Observer<List<GroupChatBean>> {
    override fun onChanged(list: List<GroupChatBean>) {
        updateMessageList(list)
    }

    private fun updateMessageList(list: List<GroupChatBean>) {
        // More than 10 messages are stacked from the end, so 11 start at the bottom while 10 start
        // at the top.
        activity.layoutManager.setStackFromEnd(list.size > 10)
        // Read before setData: with 5 items and last visible position 4, end is true, so a user at
        // the bottom is followed down.
        val before = activity.pEventInfo.itemCount
        // 更新前最后一条消息是否可见
        val end = before > 0 && activity.layoutManager.findLastVisibleItemPosition() == before - 1

        activity.pEventInfo.setData(list)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            if (activity.isFinishing) return@launch
            if (activity.viewModel.messageStrategy?.needScrollToBottom() == true || activity.messageFirstLoad || end) {
                activity.viewModel.messageStrategy?.setNeedScrollToBottom(false)
                activity.messageFirstLoad = false
                val count = activity.pEventInfo.itemCount
                val state =
                    activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // Skipped when the list is empty or the user is still scrolling or flinging.
                if (count > 0 && state == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent)
                        .smoothScrollToPosition(count - 1)
                }
            }
        }
    }
}
