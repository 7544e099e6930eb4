package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.galleza.lovemeet.util.dpToPx

/** A ring that fills clockwise from 12 o'clock as the progress grows to the maximum. */
class CircleProgressBarWithProgress(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f.dpToPx
    }
    private val ring = RectF()

    init {
        isIndeterminate = false
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        ring.set(inset, inset, width - inset, height - inset)
        paint.color = Color.parseColor("#4DFFFFFF")
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = Color.WHITE
        canvas.drawArc(ring, -90f, 360f * progress / max.coerceAtLeast(1), false, paint)
    }
}
