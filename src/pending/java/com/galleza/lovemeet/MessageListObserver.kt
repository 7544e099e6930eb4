/*
 * Observes the message list, pushes each new snapshot into the activity's adapter, and after 500
 * ms decides whether to smooth-scroll to the newest item. The scroll happens if a scroll was
 * pending, if this is the first load, or if the list was at the bottom before the update.
 */
package com.galleza.lovemeet

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.GroupChatBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MessageListObserver(private val activity: GroupChatActivity) : Observer<List<GroupChatBean>> {
    override fun onChanged(list: List<GroupChatBean>) {
        onMessagesLoaded(list)
    }

    private fun onMessagesLoaded(list: List<GroupChatBean>) {
        activity.layoutManager.setLongList(list.size > 10)
        val oldCount = activity.adapter.itemCount
        val prevLastVisible = activity.layoutManager.findLastVisiblePosition()
        // This is read before setItems replaces the data, so it describes the view the user saw.
        // For example, 20 old items with position 19 last visible gives true, and an empty adapter
        // gives false.
        val prevAtBottom = oldCount > 0 && prevLastVisible == oldCount - 1
        activity.adapter.setItems(list)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            if (activity.isFinishing)
                return@launch
            // scroll to the newest message when requested, on first load, or if the list was already at the bottom
            if (activity.viewModel.messageStrategy?.isScrollPending() == true || activity.isMessageFirstLoad || prevAtBottom) {
                // The flags are cleared even if the scroll below is skipped.
                activity.viewModel.messageStrategy?.setScrollPending(false)
                activity.isMessageFirstLoad = false
                val count = activity.adapter.itemCount
                val state = activity.findViewById<RecyclerView>(R.id.groupChatContent).scrollState
                // The scroll is skipped while the user is dragging or the list is settling, so it
                // does not interrupt that motion.
                if (count > 0 && state == RecyclerView.SCROLL_STATE_IDLE) {
                    activity.findViewById<RecyclerView>(R.id.groupChatContent)
                        .smoothScrollToPosition(count - 1)
                }
            }
        }
    }
}
