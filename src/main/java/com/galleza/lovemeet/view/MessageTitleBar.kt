package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.galleza.lovemeet.R

/** A screen's title bar: a back button on the left and the title in the middle. */
class MessageTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.message_title_bar, this)
    }

    fun setLeftClick(click: (View) -> Unit) {
        findViewById<View>(R.id.messageTitleBarLeft).setOnClickListener(click)
    }
}
