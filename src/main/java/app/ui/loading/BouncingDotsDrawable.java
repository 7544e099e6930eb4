/*
 * Draws a self-animating loading indicator of eight round-capped vertical bars, four stepping
 * inward from the left edge and four from the right, each growing and shrinking around the
 * vertical center. Each draw advances the bars by elapsed time and then calls invalidateSelf, so
 * frames keep coming while the drawable is shown. Bars are laid out in onBoundsChange and again on
 * the first frame. The paint color switches between the two constructor colors.
 */
package app.ui.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class BouncingDotsDrawable extends Drawable {

    public final List<Dot> dots = new ArrayList<>();
    public RectF bounds = new RectF();
    public Paint paint = new Paint();
    public boolean needsLayout = true;
    public int inactiveColor;
    public int activeColor;
    public long lastFrameTime = 0;

    /**
     * Converted from dp once, at class load, using the application Context.
     */
    public static final int DOT_SPACING = sdk.core.common.ui.screen.ScreenUtil.dpToPx(lib.base.common.core.utils.AppContext.getContext(), 10F);
    public static final int DOT_HEIGHT = sdk.core.common.ui.screen.ScreenUtil.dpToPx(lib.base.common.core.utils.AppContext.getContext(), 12F);
    public static final int DOT_STROKE_WIDTH = sdk.core.common.ui.screen.ScreenUtil.dpToPx(lib.base.common.core.utils.AppContext.getContext(), 2.5F);

    /**
     * @param inactiveColor 默认颜色
     * @param activeColor   高亮颜色
     */
    public BouncingDotsDrawable(int inactiveColor, int activeColor) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        paint.setStrokeWidth(DOT_STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.inactiveColor = inactiveColor;
        this.activeColor = activeColor;
    }

    /**
     * One bar. x and baseY fix its position, height is its current length and rising is its
     * direction. rising starts false, so bars first shrink.
     */
    public static class Dot {
        public int baseY;

        public int x;
        public int height;
        public boolean rising;

        public Dot(int x, int y, int height) {
            this.baseY = y;
            this.x = x;
            this.height = height;
        }

        public void setHeight(int height) {
            // Negative heights are clamped to 0.
            this.height = height < 0 ? 0 : height;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Changes the height by pixels and flips direction at the ends. For example, if DOT_HEIGHT
         * were 12, a rising bar at 10 advanced by 2 reaches 12 and starts falling; a falling bar
         * that would pass zero stops at 0 and starts rising.
         */
        public void advance(float pixels) {
            if (rising) {
                setHeight((int) (getHeight() + pixels));
            } else {
                setHeight((int) (getHeight() - pixels));
            }

            if (getHeight() >= getDotHeight()) {
                rising = false;
            } else if (getHeight() <= 0) {
                rising = true;
            }
        }

        /**
         * Centers the line on baseY. The top extends at least 1 pixel so a zero height still draws
         * a dot, and both ends are kept within 0 and 2 × DOT_HEIGHT.
         */
        public void drawOn(Canvas canvas, Paint paint) {
            int top = baseY - Math.max(1, height / 2);
            int bottom = baseY + height / 2;
            float pointTop = top < 0 ? 0 : top;
            float pointBottom = bottom > getDotHeight() * 2 ? getDotHeight() * 2 : bottom;
            canvas.drawLine(x, pointTop, x, pointBottom, paint);
        }
    }

    public static int getDotHeight() {
        return DOT_HEIGHT;

    }

    /**
     * Starting heights are 0, 1/4, 2/4 and 3/4 of DOT_HEIGHT, so the bars move out of phase. Each
     * side's bars sit DOT_SPACING apart, moving inward from the edge.
     */
    public final void layoutDots() {
        int centerY = (int) bounds.centerY();

        synchronized (dots) {
            dots.clear();
            for (int i = 0; i < 4; i++) {
                dots.add(new Dot((int) (bounds.left + DOT_SPACING * (i + 1)), centerY, i * getDotHeight() / 4));
            }
            for (int i = 0; i < 4; i++) {
                dots.add(new Dot((int) (bounds.right - DOT_SPACING * (i + 1)), centerY, i * getDotHeight() / 4));
            }
        }

    }

    public final void updateDots() {
        if (needsLayout) {
            layoutDots();
            needsLayout = false;
        }

        // Milliseconds since the previous frame, or 8 on the first frame after construction or
        // reset. At 0.12 px per ms, a 16 ms frame adds 1.92, which the int cast in advance
        // truncates to 1 px.
        long frameTime = lastFrameTime == 0 ? 8 : System.currentTimeMillis() - lastFrameTime;

        List<Dot> dotList = dots;

        for (int i = 0; i < dotList.size(); i++) {
            Dot dot = dotList.get(i);
            dot.advance(frameTime * 0.12f);
        }

        lastFrameTime = System.currentTimeMillis();
    }


    /**
     * Resets only timing and color; the bar heights keep their current values.
     */
    public void reset() {
        lastFrameTime = 0;
        setDotsActive(false);
        setDotsIdle(false);
    }




    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) return;

        // Nothing is drawn until bounds with a non-zero width have been set.
        if (bounds.width() == 0) return;

        updateDots();

        for (Dot dot : dots) {
            dot.drawOn(canvas, paint);
        }

        // Requests the next frame at once, which keeps the animation running.
        invalidateSelf();
    }


    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        layoutDots();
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


    /**
     * setDotsActive and setDotsIdle both just pick the paint color, so the most recent call of
     * either one decides it.
     */
    public void setDotsActive(boolean isActive) {
        paint.setColor(isActive ? activeColor : inactiveColor);
    }

    public void setDotsIdle(boolean isActive) {
        paint.setColor(isActive ? activeColor : inactiveColor);
    }
}
