/*
 * Binds an outgoing chat text message to its views. buildContent inflates the layout and finds the
 * two TextViews, which bindMessage later fills, so buildContent must run before any bind. An
 * illegal message shows only the delete view. Otherwise bindMessage shows plain content, content
 * with a leading image span, highlighted content, or a fixed upgrade notice when the type is
 * unsupported. Slow work runs in GlobalScope coroutines that switch to Dispatchers.Main to set the
 * text, and each coroutine is passed to attachView with itemView.
 */
package com.galleza.lovemeet.view_holder

import android.text.SpannableStringBuilder
import android.text.Spanned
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

open class IMOutgoingTextMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView) {
    /**
     * Assigned only in buildContent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var text: TextView
    lateinit var delete: TextView

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        // The base class binds first, then this method sets the visibility of the text and delete
        // views.
        super.bindMessage(message, actions)
        if (message.isIllegal) {
            text.visibility = View.GONE
            delete.visibility = View.VISIBLE
        } else {
            text.visibility = View.VISIBLE
            delete.visibility = View.GONE
            if (getSupportType()) {
                val textContent = message.content.text_content
                if (textContent.highlightContent.isBlank()) {
                    // Only a leading list of exactly two entries gets an icon, with index 1 cast
                    // to String as the image source. Any other size falls through to plain text.
                    if (textContent.leading.size == 2) {
                        // Load the leading icon off the main thread, then prepend it to the text
                        GlobalScope.launch(Dispatchers.Default) {
                            @Suppress("BlockingMethodInNonBlockingContext")
                            val drawable = getFrescoImageSpan(
                                textContent.leading[1] as String,
                                dpToPx(20)
                            )
                            launch(Dispatchers.Main) {
                                text.setText(SpannableStringBuilder().apply {
                                    if (drawable != null) {
                                        // The placeholder "[leading]" is covered by the image
                                        // span, followed by a space. With a null drawable, only
                                        // the content is shown.
                                        append("[leading]", drawable, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ")
                                    }
                                    append(textContent.content)
                                })
                            }
                        }.attachView(itemView)
                    } else {
                        text.setText(textContent.content)
                    }
                } else {
                    GlobalScope.launch(Dispatchers.IO) {
                        // Highlight parsing is given at most 300 ms
                        @Suppress("BlockingMethodInNonBlockingContext")
                        val str = withTimeout(300) {
                            highlightAnalysis(textContent.highlightContent, textContent.highlights)
                        }
                        launch(Dispatchers.Main) {
                            text.setText(str)
                            // Lets clickable spans produced by highlightAnalysis respond to taps.
                            text.movementMethod = LinkMovementMethod.getInstance()
                        }
                    }.attachView(itemView)
                }
            } else {
                val content = message.content.text_content.content
                // Blank content on an unsupported type shows the fixed upgrade notice instead.
                text.setText(if (content.isBlank()) "当前版本不支持接收该消息, 请升级客户端" else content)
            }
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.item_chat_outgoing_text, content)
        // Both views are looked up inside the freshly inflated content.
        text = content.findViewById(R.id.message_item_outgoing_text)
        delete = content.findViewById(R.id.message_item_outgoing_text_delete)
    }
}
