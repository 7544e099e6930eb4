/*
 * Opens a conversation when its row is tapped. After the debounce check, a main-thread coroutine
 * hides the unread badge, marks the conversation read and then opens the message list for that
 * user.
 */
package com.galleza.lovemeet.message

import android.view.View
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.action.readConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatListViewHolderClickListener(
    private val holder: MessageFragment.ChatListViewHolder,
    private val itemView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that the debouncer flags as too fast return without any effect.
        if (ClickDebouncer.isFastClick(v)) return

        val u = GlobalScope.launch(Dispatchers.Main) {
            itemView.findViewById<TextView>(R.id.chatListUnread).visibility = View.INVISIBLE
            readConversation(holder.userId)
            IMMessageListActivity.Launcher(holder.fragment.requireActivity(), holder.userId).launch()
        }

        // Ties the launched job to the clicked view
        attachView(u, v)
    }
}
