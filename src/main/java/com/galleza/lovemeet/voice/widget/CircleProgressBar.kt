/*
 * Draws a round progress indicator: a faint full ring as the track, an optional short marker arc
 * at the anchor value, a filled rounded square in the centre, and a progress arc that starts at
 * the top. Values start from constructor defaults, are then overridden by XML attributes in
 * applyAttributes, and change later through setupProgressbarInTime and setProgressInTime, which
 * post a redraw. The ring rectangle _bar is computed in onSizeChanged, or on the first onDraw if
 * no size change has come yet. A single Paint is shared by every draw call, with its colour and
 * style switched before each call, so the order of calls in onDraw decides what each shape looks
 * like.
 */
package com.galleza.lovemeet.voice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.logger.Logger

class CircleProgressBar : ProgressBar {
    /**
     * A 30dp square that updateBounds centres in the view and onDraw fills as the centre square.
     */
    var _rect = RectF(0f, 0f, dpToPx(30f).toFloat(), dpToPx(30F).toFloat())
    private var _width: Int = dpToPx(5)
    private var background: Int = Color.parseColor("#4DFFFFFF")
    private var anchorColor = Color.WHITE
    private var anchorAngle = 5F
    private var foreground: Int
    private var max: Float
    private var anchor: Float
    private var progress: Float

    lateinit var _paint: Paint
    var _bar: RectF? = null

    constructor(context: Context) : super(context) {
        foreground = Color.parseColor("#80FFFFFF")
        max = 15F
        anchor = 0F
        progress = 0F

        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        foreground = Color.parseColor("#80FFFFFF");
        max = 15F
        anchor = 0F
        progress = 0F

        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
        foreground = Color.parseColor("#80FFFFFF");
        max = 15F
        anchor = 0F
        progress = 0F

        applyAttributes(context, attrs)
    }

    /**
     * Runs after every constructor, so _paint is always initialised before onDraw. Without attrs,
     * only the defaults set in the constructor apply.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs,
                    R.styleable.CircleProgressBar)
            _width = array.getDimensionPixelOffset(7, dpToPx(5))
            background = array.getColor(3, Color.parseColor("#4DFFFFFF"))
            anchorColor = array.getColor(4, Color.WHITE)
            max = array.getInt(5, 15).toFloat()
            anchor = array.getInt(0, 0).toFloat()
            // Foreground colour and marker width are read only when an anchor is set, because the
            // marker arc is the only thing that uses them.
            if (anchor > 0) {
                foreground = array.getInt(2, Color.parseColor("#80FFFFFF"))
                anchorAngle = array.getInt(1, 5).toFloat()
            }
            progress = array.getInt(6, 0).toFloat()
            array.recycle()
        }

        Logger.log("_width=$_width, _max=$max, _anchor=$anchor, _progress=$progress")

        _paint = Paint(Paint.ANTI_ALIAS_FLAG)
        _paint.isAntiAlias = true
        _paint.strokeWidth = _width.toFloat()
        _paint.style = Paint.Style.STROKE
        _paint.color = background!!
        _paint.strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        if (_bar == null) {
            updateBounds(width, height)
        }
        _paint.color = background
        canvas?.drawArc(_bar!!, 0f, 360f, false, _paint)

        // Short marker arc at the anchor position
        if (anchor > 0) {
            _paint.color = foreground
            // The anchor is turned into an angle from the top. For example, anchor 5 with max 15
            // gives 120 degrees, and subtracting 90 and half of the 5-degree anchorAngle starts
            // the marker at 27.5 degrees, so the marker is centred on the anchor.
            val sweep = anchor / max * 360f
            canvas?.drawArc(_bar!!, sweep - 90f - anchorAngle / 2, anchorAngle, false, _paint)
        }

        // Draw the rounded square in the centre
        _paint.color = anchorColor
        _paint.style = Paint.Style.FILL_AND_STROKE
        canvas?.drawRoundRect(_rect, dpToPx(3F).toFloat(), dpToPx(3F).toFloat(), _paint)

        // Progress 7.5 with max 15 gives a 180-degree sweep from the top down to the bottom. The
        // arc is drawn with anchorColor, because the paint colour is still the one set for the
        // centre square.
        val sweepAngle = progress / max * 360f
        // The style is set back to STROKE so the arc is drawn as a line and not as a filled wedge.
        _paint.style = Paint.Style.STROKE
        canvas?.drawArc(_bar!!, -90f, sweepAngle, false, _paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            updateBounds(w, h)
        }
    }

    private fun updateBounds(w: Int, h: Int) {
        // The ring is inset by half the stroke width so the stroke stays inside the view. With a
        // 5px stroke on a 100px view, the ring spans 2.5 to 97.5.
        val offset = _width / 2f
        _bar = RectF(offset, offset, w - offset, h - offset)
        _rect.offsetTo((this.width - _rect.width()) / 2f, (this.height - _rect.height()) / 2f)
    }

    fun setupProgressbarInTime(_anchor: Float, _max: Float) {
        anchor = _anchor
        max = _max
        postInvalidate()
    }

    fun getProgressInTime(): Float = progress

    /** Whether the progress has reached the anchor (the shortest take). */
    val isPassed: Boolean
        get() = progress >= anchor

    /**
     * Values below 0 or above max are logged and ignored, and the previous progress stays.
     * postInvalidate lets this be called from a non-UI thread.
     */
    fun setProgressInTime(_progress: Float) {
        if (_progress < 0 || _progress > max) {
            Logger.log("setProgressInTime with an error value:$_progress")
            return
        }
        progress = _progress
        postInvalidate()
    }
}
