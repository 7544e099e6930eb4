/*
 * A tab label for a user page. It is a centered, bold 16sp TextView sized for a horizontal
 * LinearLayout, and it switches its text color whenever its selected state changes.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.dpToPx

class UserPageTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // This runs on every drawable state change, so calling setSelected on the view is enough
        // to swap between the level-1 and level-2 text colors.
        if (isSelected) {
            setTextColor(resources.getColor(R.color.colorTextLevel1))
        } else {
            setTextColor(resources.getColor(R.color.colorTextLevel2))
        }
    }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT)
        (layoutParams as LinearLayout.LayoutParams).marginEnd = 25.dpToPx()
        gravity = Gravity.CENTER
        this.typeface = Typeface.DEFAULT_BOLD
        this.textSize = 16F
        this.includeFontPadding = false
    }
}
