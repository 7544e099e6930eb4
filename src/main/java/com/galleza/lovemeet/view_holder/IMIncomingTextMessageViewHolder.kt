/*
 * Renders the text body of an incoming chat message inside a message row. buildContent inflates
 * the content layout and must run before bindMessage, which writes to the views it finds.
 * bindMessage lets the parent bind first, then picks one display path: a delete notice for illegal
 * messages, plain text, text led by an image span, highlighted clickable text, or a fallback when
 * supportType is false. The image and highlight paths build spans on background coroutines and set
 * the text on the main thread.
 */
package com.galleza.lovemeet.view_holder

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.getFrescoImageSpan
import com.galleza.lovemeet.util.highlightAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

open class IMIncomingTextMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView) {
    /**
     * Both views are set only in buildContent, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var text: TextView
    lateinit var delete: TextView

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.item_message_incoming_text_content, content)
        text = content.findViewById(R.id.message_item_incoming_text)
        delete = content.findViewById(R.id.message_item_incoming_text_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>) : IMMessageViewHolder {
        super.bindMessage(message, actions)

        // The two views are toggled together in both branches, so a reused row keeps no stale
        // visibility.
        if (message.isIllegal) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE

            if (supportType) {
                val textContent = message.content.text_content

                if (textContent.highlightContent.isBlank()) {
                    // Only a two-element leading list gets the image prefix; any other size, empty
                    // included, shows the plain content.
                    if (textContent.leading.size != 2) {
                        text.text = textContent.content
                    }else {
                        // leading[1] is the image shown in front of the text
                        GlobalScope.launch(Dispatchers.IO) {
                            // This cast throws if leading[1] is not a String.
                            val image = textContent.leading[1] as String
                            val span = getFrescoImageSpan(image, dpToPx(20))
                            launch(Dispatchers.Main) {
                                text.text = SpannableStringBuilder().apply {
                                    // With no span, only the content text is set.
                                    span?.let {
                                        append("[leading]", it, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
                                    }
                                }.append(textContent.content)
                            }
                        }.attachView(itemView)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.Default) {
                        // If highlight parsing passes 300 ms, the timeout cancels this coroutine
                        // and the text is left as it was.
                        val ssb = withTimeout(300L) { textContent.highlightContent.highlightAnalysis(textContent.highlights) }
                        launch(Dispatchers.Main) {
                            text.text = ssb
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }.attachView(itemView)
                }
            } else {
                val textContent = message.content.text_content.content
                // Blank content falls back to a fixed prompt asking the user to upgrade the
                // client.
                text.text = if (textContent.isBlank()) "当前版本不支持接收该消息, 请升级客户端" else textContent
            }
        }
        return this
    }

}
