/*
 * Lays a back-arrow image along the left edge of a frame at full height, and lets the host set
 * what a tap on it does.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.lovemeet.R

/** A title bar with a back button on its left. */
class TimelineTitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * The padding is 24 px on every side and enlarges the tap area around the arrow.
     */
    private val left = ImageView(context).apply {
        setImageResource(R.drawable.profile_back)
        setPadding(24, 24, 24, 24)
    }

    init {
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setLeftClick(block: (View) -> Unit) {
        left.setOnClickListener { block(it) }
    }
}
