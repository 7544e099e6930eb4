/*
 * Builds a bold, single-line tab label that enlarges its text while selected. The init block fixes
 * its layout params, color and alignment. drawableStateChanged then resizes the text on every
 * state change, so the caller only needs to toggle isSelected.
 */
package com.galleza.lovemeet.family

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.galleza.lovemeet.util.dpToPx
import com.quavatro.meelivevideo.R

class FamilyEntryTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            // The 40dp end margin spaces neighbouring tabs apart, and the 6dp bottom margin lifts
            // the text off the parent's bottom edge.
            marginEnd = dpToPx(40)
            bottomMargin = dpToPx(6)
        }
        setTextColor(resources.getColor(R.color.inke_color_100))
        // Bottom gravity anchors the text to the bottom, so switching between 13 and 18 grows the
        // label upward.
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        typeface = Typeface.DEFAULT_BOLD
        includeFontPadding = false
        maxLines = 1
        setSingleLine(true)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // For example, setSelected(true) gives 18 and false gives 13, both in sp units.
        val size = if (isSelected) {
            18F
        } else {
            13F
        }
        textSize = size
    }
}
