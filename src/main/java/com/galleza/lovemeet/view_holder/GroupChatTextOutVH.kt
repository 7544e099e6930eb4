/*
 * Binds an outgoing group-chat text message. Messages flagged illegal show the delete label with
 * blank text. Others show the plain content at once, then swap in highlighted, tappable text
 * parsed on a background coroutine. The boundMessage field ties that late result to the bind that
 * started it.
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class GroupChatTextOutVH(itemView: View) : GroupChatOutGoingViewHolder(itemView) {
    private val text: TextView = itemView.findViewById(R.id.groupChatTexts)
    private val del: TextView = itemView.findViewById(R.id.groupChatTextDelete)
    /**
     * Set on every bind and checked by identity on the main thread, so a recycled holder ignores
     * styled text for a message it no longer shows.
     */
    private var boundMessage: GroupChatBean? = null
    override fun bind(message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>) {
        super.bind(message, actions)
        boundMessage = message
        if (message.isIllegal) {
            del.visibility = View.VISIBLE
            text.text = ""
        } else {
            del.visibility = View.GONE
            val textContent = message.chatContent.textContent
            text.text = textContent.content
            // Highlights are parsed off the main thread, limited to 300 ms
            GlobalScope.launch(Dispatchers.Default) {
                // If parsing passes 300 ms, withTimeout cancels this coroutine, so the plain text
                // stays for this bind.
                val ssb: CharSequence = withTimeout(300) {
                    highlightAnalysis(textContent.content,
                            textContent.highlights,
                            groupChatActionBuilder)
                }
                launch(Dispatchers.Main) {
                    if (boundMessage !== message) return@launch
                    text.text = ssb
                    // Needed so clickable spans produced by highlightAnalysis react to taps; the
                    // plain text set earlier carries none.
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }.attachOwner(lifeOwner)
        }
    }

    override fun bindContent(content: FrameLayout) {
        // Adds the message body layout to the container passed in.
        View.inflate(itemView.context, 2131493093, content)
    }

}
