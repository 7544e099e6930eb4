package com.quavatro.ingkee.mechanism.red.dot.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.reddot.anim.RedDotAnimator

/** An unread badge; it hides when its burst ([RedDotAnimator]) ends. */
class RedDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun onExplodeFinished() {
        visibility = GONE
    }
}
