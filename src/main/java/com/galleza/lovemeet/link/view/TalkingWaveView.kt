/*
 * A view with no drawing of its own that fades its alpha from 1 to 0.2 and back, 600 ms each way,
 * with no end, from startAnim until stopAnim.
 */
package com.galleza.lovemeet.link.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The ring around a talking user's avatar: it pulses while the user speaks. */
class TalkingWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val pulse = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.2f).apply {
        duration = 600
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    init {
        visibility = INVISIBLE
    }

    fun startAnim() {
        visibility = VISIBLE
        // The isRunning check keeps a repeated call from restarting the pulse midway.
        if (!pulse.isRunning) pulse.start()
    }

    fun stopAnim() {
        pulse.cancel()
        visibility = INVISIBLE
    }
}
