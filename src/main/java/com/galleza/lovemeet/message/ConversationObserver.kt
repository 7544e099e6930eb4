/*
 * Watches the conversation list and shows it in the fragment's list. It shows or hides the
 * empty-state view, then hands the list to the fragment's adapter with a blank entry added at the
 * front. Half a second later it scrolls the recycler view back to the top if the fragment asked
 * for a refresh or the adapter's row count changed. It reads and clears the fragment's isRefresh
 * flag and uses its listAdapter.
 */
package com.galleza.lovemeet.message

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import com.cynorex.message.entity.ConversationEntity
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConversationObserver(private val fragment: MessageFragment) : Observer<List<ConversationEntity>> {

    override fun onChanged(t: List<ConversationEntity>?) {
        showConversations(t)
    }

    private fun showConversations(list: List<ConversationEntity>?) {
        // A null list changes neither the views nor the adapter.
        if (list != null) {
            fragment.requireView().findViewById<View>(R.id.messageEmptyView)
                .visibility = if (list.isEmpty()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            Logger.info(makeLogMsg("wrapper conversation size: ${list.size}"))

            // This count, taken before the new list is submitted, is compared after the delay to
            // detect added or removed rows.
            val preCount = fragment.listAdapter.itemCount
            val listData = list.toMutableList()
            // The blank entry at index 0 means the adapter gets one more row than the list has, so
            // an empty list still yields one row.
            listData.add(0, ConversationEntity())
            fragment.listAdapter.submitList(listData)

            fragment.lifecycleScope.launch(Dispatchers.Main) {

                // The delay gives the submitted list time to reach the adapter before its count is
                // read.
                delay(500)

                // The fragment may have lost its view during the delay, and requireView below
                // would throw.
                if (fragment.view == null || fragment.isDetached) {
                    return@launch
                }

                val itemCount = fragment.listAdapter.itemCount
                if (fragment.isRefresh || preCount != itemCount) {
                    fragment.isRefresh = false

                    val scrollState = fragment.requireView().findViewById<RecyclerView>(R.id.message_recyclerview)?.scrollState
                    Logger.debug(makeLogMsg("MessageFragment scroll after refresh: $itemCount, $scrollState"))
                    if (itemCount > 0 && scrollState != null) {
                        // It scrolls only while the list is at rest, so a scroll the user is
                        // making is not interrupted.
                        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            fragment.requireView().findViewById<RecyclerView>(R.id.message_recyclerview)
                                ?.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }
}
