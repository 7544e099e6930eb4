/*
 * Builds a fixed three-part bar in code: a back image at the start, a title in the centre and a
 * "done" text action at the end. Each part is placed by its own frame gravity rather than by the
 * others' size. Hosts attach click handlers and the title through the setters, and can call
 * setStatusHeight to push the content below the status bar.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.lovemeet.R
import sdk.core.common.ui.screen.ScreenUtil

/** A title bar: back on the left, the title in the middle and a text action on the right. */
class TitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The ids let a host reach the left and right views with findViewById.
     */
    private val left = ImageView(context).apply {
        id = R.id.titleBarLeft
        setImageResource(R.drawable.profile_back)
        setPadding(24, 24, 24, 24)
    }
    private val title = TextView(context).apply {
        textSize = 17f
        setTextColor(0xFF333333.toInt())
    }
    private val right = TextView(context).apply {
        id = R.id.titleBarRight
        setText(R.string.title_bar_done)
        textSize = 15f
        gravity = Gravity.CENTER
        setPadding(24, 0, 24, 0)
        setTextColor(0xFFFF4F7E.toInt())
    }

    init {
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    fun setLeftClick(block: (View) -> Unit) {
        left.setOnClickListener { block(it) }
    }

    fun setRightClick(block: (View) -> Unit) {
        right.setOnClickListener { block(it) }
    }

    fun setTitle(text: String) {
        title.text = text
    }

    /** Leaves room for the status bar above the bar's own content. */
    fun setStatusHeight() {
        // Only the top padding changes, and it is set rather than added, so calling this twice
        // still leaves one status-bar height.
        setPadding(paddingLeft, ScreenUtil.getStatusBarHeight(context), paddingRight, paddingBottom)
    }
}
