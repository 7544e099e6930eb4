/*
 * Renders an incoming group chat text message inside the content frame supplied by the parent
 * holder. On each bind it either shows the delete notice with empty text, or shows the plain text
 * at once and then builds highlighted text on a background coroutine. The result is applied on the
 * main thread with link handling turned on. Each new bind cancels the previous coroutine, because
 * holders are reused.
 */
package com.galleza.lovemeet.view_holder

import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.attachOwner
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatTextInVH(itemView: View) : GroupChatInComingViewHolder(itemView) {
    val text: TextView
    val del: TextView
    /**
     * Tracks the running highlight coroutine so the next bind can cancel it.
     */
    private var highlightJob: Job? = null

    init {
        text = itemView.findViewById<TextView>(R.id.groupChatTexts)
        del = itemView.findViewById<TextView>(R.id.groupChatTextDelete)
    }

    override fun bindContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.group_chat_incoming_text, content)
    }

    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        // Without this cancel, a slow parse for the previously bound message could overwrite this
        // message's text on the reused view.
        highlightJob?.cancel()
        if (message.isIllegal) {
            del.visibility = View.VISIBLE
            // Clearing the text stops stale content from a reused view showing beside the delete
            // notice.
            text.text = ""
        } else {
            del.visibility = View.GONE
            val textContent = message.chatContent.textContent
            text.text = textContent.content
            // Highlight parsing runs off the main thread, capped at 300 ms
            GlobalScope.launch(Dispatchers.Default) {
                // If parsing exceeds 300 ms, withTimeout throws and this coroutine ends, so the
                // plain text set above stays shown.
                val sp = withTimeout(300) {
                    highlightAnalysis(
                        textContent.content,
                        textContent.highlights,
                        groupChatActionBuilder
                    )
                }
                // This launch is a child of the outer job, so cancelling highlightJob also drops
                // this pending UI update.
                launch(Dispatchers.Main) {
                    text.text = sp
                    // Clickable spans in the highlighted text only respond to taps once this
                    // movement method is set.
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }.also { highlightJob = it }.attachOwner(lifeOwner)
        }
    }
}
