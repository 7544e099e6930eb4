/*
 * Shows a waiting ellipsis by running an endlessly repeating four-second integer animation whose
 * listener appends dots and then restores the text captured on the first tick. Showing the view
 * starts the animation, and any other visibility cancels it.
 */
package com.galleza.lovemeet.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class WaitingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    val TAG: String = "WaitingTextView"

    val time = 4

    val animator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, time).apply {
            interpolator = LinearInterpolator()
            duration = (time * 1000).toLong()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
        }
    }

    var count: Int = 0

    var preValue: Int = -1
    var preText: String = ""


    fun startWaiting() {
        if (visibility == View.GONE) return
        // Clearing old listeners first stops repeated starts from stacking listeners that would
        // each add dots.
        animator.removeAllUpdateListeners()
        animator.start()
        // Appends one dot per tick and restores the original text at the end of each cycle.
        animator.addUpdateListener {
            when {
                preValue == -1 -> preText = text as String
            }
            when {
                // Update frames arrive many times per second, so only a change in the integer
                // value goes further, which gives roughly one text update per second.
                preValue != it.animatedValue as Int -> preValue = it.animatedValue as Int
                else -> return@addUpdateListener
            }

            val textBuilder = StringBuilder(text)

            val change = when {
                // Example: the values 0, 1 and 2 each add a dot, giving three dots. At 3 the saved
                // text returns and count resets to 0.
                it.animatedValue == time - 1 -> {
                    count = 0
                    preText
                }
                count < time - 1 -> {
                    count++
                    textBuilder.append(".").toString()
                }
                else -> return@addUpdateListener
            }

            text = change
        }
    }

    fun stopWaiting() {
        animator.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        when(visibility) {
            View.VISIBLE -> startWaiting()
            else -> stopWaiting()
    }
    }

}
