/*
 * Draws a pulsing loading effect of three ovals that start from a 2-pixel box at the center, grow
 * outward and fade as they near the full bounds width, then restart from the center.
 * onBoundsChange creates the rings and the center box. draw advances the rings by elapsed time and
 * invalidates itself for the next frame. reset rewinds the rings on the following frame. Ovals use
 * the highlight color while highlighted or pressed, and the normal color otherwise.
 */
package app.ui.loading;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PulseRingDrawable extends Drawable {

    public final List<PulseRing> rings = new ArrayList<>();
    public RectF bounds = new RectF();
    public RectF innerBounds = new RectF();
    public Paint paint = new Paint();
    public boolean highlighted;
    public boolean pressed;
    public long lastFrameTime = 0;
    public boolean needsReset = true;
    public int normalColor;
    public int highlightColor;

    /**
     * @param normalColor    默认颜色
     * @param highlightColor 高亮颜色
     */
    public PulseRingDrawable(int normalColor, int highlightColor) {
        paint.setStyle(Paint.Style.FILL);
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
    }

    /**
     * A ring's oval grows only once the current time reaches startTime. A startTime of 0 means not
     * yet scheduled, and updateRings replaces it on its next pass.
     */
    public static class PulseRing {
        public RectF rect = new RectF();
        public long startTime;

        public boolean isStarted() {
            return System.currentTimeMillis() >= startTime;
        }
    }

    public final void updateRings() {

        //重置以下参数
        if (needsReset) {
            // Puts every ring back to the center box and clears its schedule. This runs on the
            // first frame and after reset.
            synchronized (rings) {
                for (PulseRing ring : rings) {
                    ring.rect.set(innerBounds);
                    ring.startTime = 0;
                }
            }
            needsReset = false;
        }

        //累积以下时间，控制环的扩散速度
        long frameTime = lastFrameTime == 0 ? 8 : System.currentTimeMillis() - lastFrameTime;

        for (int i = 0; i < rings.size(); i++) {
            PulseRing ring = rings.get(i);
            // Scheduling is triggered when ring 0 has no start time. The rings then start 700 ms
            // apart, e.g. at t, t+700 and t+1400, which staggers the pulses.
            if (i == 0 && ring.startTime == 0) {
                ring.startTime = System.currentTimeMillis();
                for (int j = 0; j < rings.size(); j++) {
                    rings.get(j).startTime = ring.startTime + j * 700;
                }
            }

            if (ring.isStarted()) {
                // Each side moves 0.15 px per ms, so a 16 ms frame widens the oval by 4.8 px. Once
                // it is as wide as the bounds, it jumps back to the center box.
                float increase = frameTime * 0.15f;

                ring.rect.left -= increase;
                ring.rect.right += increase;
                ring.rect.top -= increase;
                ring.rect.bottom += increase;

                if (ring.rect.width() >= bounds.width()) {
                    ring.rect.set(innerBounds);
                }
            }
        }
        lastFrameTime = System.currentTimeMillis();
    }


    /**
     * The rewind happens in the next updateRings. Both flags are cleared so the normal color
     * returns.
     */
    public void reset() {
        lastFrameTime = 0;
        needsReset = true;
        setHighlighted(false);
        setPressed(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) return;

        if (bounds.width() == 0) return;

        updateRings();

        for (PulseRing ring : rings) {
            // Rings still waiting for their start time are not drawn.
            if (ring.rect.width() > 0 && ring.isStarted()) {
                canvas.drawOval(ring.rect, computeRingPaint(ring.rect));
            }
        }

        // Requests the next frame at once, keeping the pulse going.
        invalidateSelf();
    }


    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        synchronized (rings) {
            rings.clear();
            //表示最多同时创建3个环。
            int numRings = 3;
            for (int i = 0; i < numRings; i++) {
                rings.add(new PulseRing());
            }
        }
        this.bounds.set(bounds);
        //起始区域方框，四个点从中心向外扩散。
        this.innerBounds.set(this.bounds.centerX() - 1, this.bounds.centerY() - 1,
                this.bounds.centerX() + 1, this.bounds.centerY() + 1);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }


    public void setHighlighted(boolean isActive) {
        highlighted = isActive;
    }


    public void setPressed(boolean isActive) {
        pressed = isActive;
    }


    /**
     * Fades linearly with size: alpha becomes the color's own alpha times 1 − width/boundsWidth,
     * so alpha 255 at half width gives 127. The shared paint is changed and returned, so its color
     * holds only until the next call.
     */
    public final Paint computeRingPaint(RectF rect) {
        float widthRatio = rect.width() / bounds.width();
        float opacityRatio = 1f - widthRatio;
        opacityRatio = Math.max(0f, opacityRatio);

        int color = highlighted || pressed ? highlightColor :
                normalColor;

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        alpha *= opacityRatio;

        color = Color.argb(alpha, red, green, blue);

        paint.setColor(color);

        return paint;
    }
}
