package com.quavatro.ingkee.base.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A "send code" button: a tap disables it and counts down the seconds set by [setTime], after
 * which (or on [stopCountDown]) it shows its text again and can be tapped.
 */
class InkeCountDownTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var seconds = 60
    private var left = 0
    private var label: CharSequence = ""

    private val tick = object : Runnable {
        override fun run() {
            if (left <= 0) {
                stopCountDown()
                return
            }
            text = "${left}s"
            left--
            postDelayed(this, 1000)
        }
    }

    fun setTime(seconds: Int) {
        this.seconds = seconds
    }

    override fun performClick(): Boolean {
        if (left <= 0) {
            label = text
            left = seconds
            isEnabled = false
            tick.run()
        }
        return super.performClick()
    }

    fun stopCountDown() {
        removeCallbacks(tick)
        if (left > 0 || !isEnabled) text = label
        left = 0
        isEnabled = true
    }
}
