// Stand-in for the CircleProgressBar library (com.dinuscxj, not served): a ring of progress with a formatted text in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring's colour and stroke width are fixed here and the layout attributes are ignored, unlike
 * the CircleProgressBar library, which reads its colours and widths from them.
 */
public class CircleProgressBar extends View {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ProgressFormatter formatter;
    private int progress;
    private int max = 100;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(0xFFFF6A8E);
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ring.set(3f, 3f, getWidth() - 3f, getHeight() - 3f);
        canvas.drawArc(ring, -90f, 360f * progress / Math.max(max, 1), false, paint);
        if (formatter != null) {
            CharSequence text = formatter.format(progress, max);
            if (text != null && text.length() > 0) {
                Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text.toString(), getWidth() / 2f, getHeight() / 2f, textPaint);
            }
        }
    }
}
