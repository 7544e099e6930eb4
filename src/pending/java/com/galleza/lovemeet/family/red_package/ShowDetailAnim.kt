/*
 * Plays the red packet opening transition inside this FrameLayout. The top image slides up and the
 * bottom image slides down over 250 ms each. After 150 ms the detail layout becomes visible and
 * fades in, and the info layout starts a resource animation. It must run in a coroutine because it
 * suspends on delay.
 */
package com.galleza.lovemeet.family.red_package

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.lovemeet.R
import kotlinx.coroutines.delay

suspend fun FrameLayout.runShowDetailAnim() {
    val top = findViewById<ImageView>(R.id.redPackageOpenTop)
    // The loaded animation is cast to AnimationSet, so a resource that is not a set makes the cast
    // throw ClassCastException.
    val animTop = AnimationUtils.loadAnimation(context, 2130771990)
    run {
        val loc = IntArray(2)
        // loc[1] is the image's y in the window, and translating by -loc[1] brings its top edge to
        // the window top; for example, y 400 gives a 400px move up.
        findViewById<ImageView>(R.id.redPackageOpenTop).getLocationInWindow(loc)
        (animTop as AnimationSet).addAnimation(
            TranslateAnimation(
                0f,
                0f,
                0f,
                0f - loc[1]
            ).apply {
                duration = 250L
            })
        animTop.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // The open layout is hidden only when the top animation ends, because the bottom
                // animation has no listener.
                findViewById<ConstraintLayout>(R.id.redPackageOpenLayout).visibility = View.INVISIBLE
            }
        })
        top.startAnimation(animTop)
    }

    val bottom = findViewById<ImageView>(R.id.redPackageOpenBottom)
    val animBottom = AnimationUtils.loadAnimation(context, 2130771990)
    run {
        val loc = IntArray(2)
        // The offset is layout height minus the window y minus the image height; for example, 1000
        // - 600 - 200 moves it 200px down.
        findViewById<ImageView>(R.id.redPackageOpenBottom).getLocationInWindow(loc)
        (animBottom as AnimationSet).addAnimation(
            TranslateAnimation(
                0f,
                0f,
                0f,
                height.toFloat() - loc[1] - findViewById<ImageView>(R.id.redPackageOpenBottom).height
            ).apply {
                duration = 250L
            }
        )
        bottom.startAnimation(animBottom)
    }

    // Suspending for 150 ms lets the detail layout appear while both 250 ms slides are still
    // running.
    delay(150)

    findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).startAnimation(
        AlphaAnimation(0.3f, 1f).apply {
            duration = 100L
        }
    )
    findViewById<ConstraintLayout>(R.id.redPackageInfoLayout).startAnimation(
        AnimationUtils.loadAnimation(context, 2130771989)
    )
}
