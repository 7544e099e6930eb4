/*
 * A seek bar that reserves a band above the track and draws the current progress there as a
 * whole-number percentage. onMeasure enlarges the measured height by the text height plus the font
 * descent. It clips a taller progress drawable to its intrinsic height and records that in a flag.
 * onDraw reads the flag to choose how far to shift the bar down before drawing it. It then draws
 * the percentage at the thumb's horizontal position.
 */
package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.galleza.lovemeet.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class TextableSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val textHeight by lazy { resources.getDimension(R.dimen.dimens_sp_12) }
    private val descent by lazy { paint.fontMetrics.descent }
    // Set once the progress drawable has been clipped to its intrinsic height
    private val compat = AtomicBoolean(false)

    init {
        paint.color = resources.getColor(2131100359)
        paint.textSize = textHeight
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        val count = canvas?.save() ?: 0

        if (compat.get()) {
            // A clipped bar sits at the top of its old bounds, so it moves down by the whole text
            // band; otherwise it moves by half the band.
            canvas?.translate(0f, textHeight + descent)
        } else {
            canvas?.translate(0f, (textHeight + descent) / 2)
        }
        super.onDraw(canvas)
        // Restoring first means the text below is drawn in unshifted coordinates, with its
        // baseline at textHeight from the top.
        canvas?.restoreToCount(count)
        canvas?.apply {
            // For example, progress 30 with max 200 gives a ratio of 0.15, drawn as "15".
            val progressRatio = progress * 1f / max
            // For example, width 300 with 20 padding on each side gives 260 * 0.15 + 20 = 59, the
            // text's horizontal centre.
            val x = (this@TextableSeekBar.width - paddingStart - paddingEnd) * progressRatio + paddingStart
            drawText("${(progressRatio * 100).roundToInt()}", x, textHeight, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each part is rounded separately, so the extra height can differ by a pixel from their
        // rounded sum.
        setMeasuredDimension(measuredWidth, measuredHeight + textHeight.roundToInt() + descent.roundToInt())
        val bounds = progressDrawable.bounds
        val actualHeight = progressDrawable.intrinsicHeight
        if (actualHeight > 0 && bounds.height() > actualHeight) {
            progressDrawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + actualHeight)
            compat.set(true)
        }
        postInvalidate()
    }
}
