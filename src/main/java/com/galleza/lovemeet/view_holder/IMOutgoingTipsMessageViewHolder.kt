/*
 * Reuses the outgoing text message layout but hides the content, status and avatar views, leaving
 * only the error text, with extra line spacing.
 */
package com.galleza.lovemeet.view_holder

import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isVisible

import com.galleza.lovemeet.util.dpToPx

class IMOutgoingTipsMessageViewHolder(itemView: View) : IMOutgoingTextMessageViewHolder(itemView){
    override fun buildContent(content: FrameLayout){
        super.buildContent(content)
        content.isVisible = false
        status.isVisible = false
        avatar.isVisible = false

        error.setLineSpacing(dpToPx(5F), 1F)
    }

}
