/*
 * Shows text in the holder's error view with clickable links and no tap highlight.
 */
package com.galleza.lovemeet.view_holder

import android.graphics.Color
import android.text.method.LinkMovementMethod

fun applyErrorText(holder: IMMessageViewHolder, text: CharSequence) {
    holder.error.text = text
    holder.error.movementMethod = LinkMovementMethod.getInstance()
    holder.error.highlightColor = Color.TRANSPARENT
}
