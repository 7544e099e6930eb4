package com.galleza.lovemeet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** The settings screens' title bar: a back button on the left and the title (android:text). */
class UserSettingBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_setting_bar, this, true)
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            findViewById<TextView>(R.id.user_setting_bar_title).text = getText(0)
            recycle()
        }
    }

    fun setLeftClick(block: (View) -> Unit) {
        findViewById<View>(R.id.user_setting_bar_left).setOnClickListener { block(it) }
    }

    /** Shows [text] on the right, where a screen offers one more entry. */
    fun setRightText(text: String) {
        findViewById<TextView>(R.id.user_setting_bar_right).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    fun setRightClick(block: (View) -> Unit) {
        findViewById<View>(R.id.user_setting_bar_right).setOnClickListener { block(it) }
    }
}
