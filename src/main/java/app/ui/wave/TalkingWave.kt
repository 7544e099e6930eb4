/*
 * Draws a looping talking pulse: two white circles grow from 40 to 64 dp about the centre of the
 * bounds and fade over 1000 ms each, the second starting 500 ms later. draw requests the next
 * frame itself and sets up a new cycle once 2000 ms pass since the last start. stop only clears
 * the run flag, so circles already in flight finish before frames stop.
 */
package app.ui.wave

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.galleza.lovemeet.util.dpToPx

class TalkingWave : Drawable() {
    companion object {
        private const val TALKING_WAVE_ANIM_TIME = 1000L
        private const val TALKING_WAVE_DELAY = 500L
    }
    private var run = false
    private var lastStartTime: Long = 0
    private var firstCircleInfo: CircleWaveInfo = CircleWaveInfo(0)
    private var secondCircleInfo: CircleWaveInfo = CircleWaveInfo(0)
    private val mDrawRect: RectF = RectF()
    private val mPaint: Paint = Paint()
    private fun setPaintAlpha(alpha: Int): Paint {
        mPaint.alpha = alpha
        return mPaint
    }

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.WHITE
    }

    fun start() {
        if (!run) {
            run = true
            val currentTime = System.currentTimeMillis()
            // Both initial circles start at time 0 and count as finished, so the first start
            // begins a cycle at once; if circles are still animating, the running draw loop
            // carries on with run set.
            val canStart = firstCircleInfo.isFinished(currentTime, TALKING_WAVE_ANIM_TIME)
                    && secondCircleInfo.isFinished(currentTime, TALKING_WAVE_ANIM_TIME)
            if (canStart) {
                setUpNextAnimation(currentTime)
                invalidateSelf()
            }
        }
    }

    fun stop() {
        run = false
    }

    override fun draw(canvas: Canvas) {
        val currentTime = System.currentTimeMillis()
        val firstProgress = firstCircleInfo.progress(currentTime, TALKING_WAVE_ANIM_TIME)
        val secondProgress: Float = secondCircleInfo.progress(currentTime, TALKING_WAVE_ANIM_TIME)
        if (firstProgress <= 1) {
            // At progress 0.5 the radius is 52 dp and alpha is 255 * 0.2 = 51; at 0 alpha is 102,
            // and at 1 it is 0.
            canvas.drawCircle(
                mDrawRect.centerX(), mDrawRect.centerY(),
                dpToPx(40f + 24f * firstProgress),
                setPaintAlpha((255 * (0.4 - firstProgress * 0.4)).toInt())
            )
        }
        // Before its start the second circle's progress is negative, which still passes the <= 1
        // test, so isAfterStart keeps it hidden.
        if (secondCircleInfo.isAfterStart(currentTime) && secondProgress <= 1) {
            canvas.drawCircle(
                mDrawRect.centerX(), mDrawRect.centerY(),
                dpToPx(40f + 24f * secondProgress),
                setPaintAlpha((255 * (0.4 - secondProgress * 0.4)).toInt())
            )
        }
        if (!(!run && firstProgress > 1 && secondProgress > 1)) {
            if (currentTime - lastStartTime > TALKING_WAVE_ANIM_TIME * 2) {
                setUpNextAnimation(System.currentTimeMillis())
            }
            invalidateSelf()
        }
    }

    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        //do nothing
    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        mDrawRect.set(bounds)
    }

    private fun setUpNextAnimation(startTime: Long) {
        lastStartTime = startTime
        firstCircleInfo = CircleWaveInfo(startTime)
        secondCircleInfo = CircleWaveInfo(startTime + TALKING_WAVE_DELAY)
    }

}
