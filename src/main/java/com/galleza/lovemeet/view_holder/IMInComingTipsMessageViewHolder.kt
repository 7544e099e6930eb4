/*
 * Builds the incoming text message layout, then hides its content, financial, status, avatar and
 * unread views, leaving error to show the tip text.
 */
package com.galleza.lovemeet.view_holder

import android.view.View
import android.widget.FrameLayout
import com.galleza.lovemeet.util.dpToPx

class IMInComingTipsMessageViewHolder(itemView: View) : IMIncomingTextMessageViewHolder(itemView) {

    override fun buildContent(content: FrameLayout) {
        super.buildContent(content)
        content.visibility = View.GONE
        financial.visibility = View.GONE
        status.visibility = View.GONE
        avatar.visibility = View.GONE
        unread.visibility = View.GONE
        // Adds 5dp, converted to pixels, of extra line spacing and keeps the spacing multiplier at
        // 1.
        error.setLineSpacing(5f.dpToPx.toFloat(), 1f)
    }
}
