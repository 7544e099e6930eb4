package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.lovemeet.R

/** What a list shows in its place while it has nothing to show. */
class SoulMatchListEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply {
            setText(R.string.list_empty_tips)
            setTextColor(0xFF999999.toInt())
        })
    }
}
