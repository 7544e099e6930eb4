package com.quavatro.ingkee.mechanism.red.dot.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.reddot.anim.RedDotAnimator

/** An unread badge that, once dismissed, bursts into particles ([RedDotAnimator]) and hides. */
class RedDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var animator: RedDotAnimator? = null

    /** Bursts the badge as it is drawn now; it hides when the burst ends. */
    fun explode() {
        if (animator != null || width == 0 || height == 0) return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        background = null
        animator = RedDotAnimator(bitmap, PointF(width / 2f, height / 2f), this).apply { start() }
    }

    override fun onDraw(canvas: Canvas) {
        animator?.draw(canvas) ?: super.onDraw(canvas)
    }

    fun onExplodeFinished() {
        animator = null
        visibility = GONE
    }
}
