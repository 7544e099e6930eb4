/*
 * Pushes each new message list to the chat adapter, then after half a second scrolls to the newest
 * message if it is still being sent, if this is the first load, or if the user was already at the
 * bottom.
 */
package com.galleza.lovemeet

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessagesChangedObserver(private val activity: IMMessageListActivity) : Observer<List<MessageBean>> {
    override fun onChanged(messages: List<MessageBean>) {
        // Stacking from the end applies only when there are more than five messages.
        activity.layoutManager.stackFromEnd = messages.size > 5
        val oldSize = activity.adapter?.itemCount ?: 0
        // Read before submitList: true only when the old last item is visible, e.g. position 9 of
        // 10 items.
        val canScroll = oldSize > 0 && activity.layoutManager.findLastVisibleItemPosition() == oldSize - 1
        activity.adapter?.submitList(messages)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500L)
            if (activity?.isFinishing == true) {
                return@launch
            }
            if (messages.lastOrNull()?.messageStatus == MessageStatus.LOCAL_SENDING.ordinal
                    || activity.messageFirstLoad || canScroll) {
                activity.messageFirstLoad = false
                val newSize = activity.adapter?.itemCount ?: 0
                // A list that is still being dragged or flung is left where it is.
                val move = activity.findViewById<RecyclerView>(R.id.messageListContent).scrollState == RecyclerView.SCROLL_STATE_IDLE
                if (newSize > 0 && move) {
                    activity.findViewById<RecyclerView>(R.id.messageListContent).smoothScrollToPosition(newSize - 1)
                }
            }
        }
    }
}
