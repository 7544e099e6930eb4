/*
 * Renders text without the extra line spacing that a TextView adds below its last visible line.
 * After the normal measure pass, it subtracts that gap from the measured height. It can also
 * convert full-width characters to their half-width forms before setting text. The two Rect fields
 * are allocated once and reused by getExtraSpacing, which runs on every measure.
 */
package com.galleza.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galleza.common.ui.R;

@SuppressLint("AppCompatCustomView")
public class LineSpaceExtraTextView extends TextView {
    public boolean useFullWidth = true;
    public Rect firstLineBounds;
    public Rect lastLineBounds;

    public LineSpaceExtraTextView(Context context) {
        super(context);
        initRects();
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        TypedArray array = resources.obtainAttributes(attrs, R.styleable.LineSpaceExtraTextView);
        // Defaults to true, so conversion happens unless the attribute turns it off.
        useFullWidth = array.getBoolean(R.styleable.LineSpaceExtraTextView_useFullWidth, true);
        array.recycle();

        initRects();
    }

    public LineSpaceExtraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = getResources();
        TypedArray array = resources.obtainAttributes(attrs, R.styleable.LineSpaceExtraTextView);
        useFullWidth = array.getBoolean(R.styleable.LineSpaceExtraTextView_useFullWidth, true);
        array.recycle();

        initRects();
    }


    public final void initRects() {
        firstLineBounds = new Rect();
        lastLineBounds = new Rect();
    }

    /**
     * firstLineBounds receives the bounds of the last line that maxLines lets show, and
     * getLineBounds returns that line's baseline. The result is the space between that baseline
     * plus the font descent and the line's bottom. For example, bottom 60, baseline 40 and descent
     * 8 give 12 px to trim.
     */
    public final int getExtraSpacing() {
        if (getLineCount() > 0) {
            int lastLineIndex = getLineCount() - 1;
            int maxLinesIndex = Math.min(getMaxLines(), getLineCount()) - 1;
            if (maxLinesIndex >= 0) {
                Layout textLayout = getLayout();
                int firstLineTop = getLineBounds(maxLinesIndex, firstLineBounds);
                getLineBounds(lastLineIndex, lastLineBounds);

                // Trims only when the measured height equals the layout height minus the lines cut
                // off by maxLines, that is, when the view sized itself to its text. If the height
                // differs from that, the method returns 0.
                if (getMeasuredHeight() == textLayout.getHeight() - (lastLineBounds.bottom - firstLineBounds.bottom)) {
                    int firstLineDescent = textLayout.getPaint().getFontMetricsInt().descent;
                    return firstLineBounds.bottom - (firstLineTop + firstLineDescent);
                }
            }
        }

        return 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the measured width and shortens only the height.
        int height = getMeasuredHeight() - getExtraSpacing();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public void setUseFullWidthText(CharSequence text) {
        if (useFullWidth) {
            setText(toHalfWidth(text.toString()));
        } else {
            setText(text);
        }
    }

    /**
     * Maps U+3000 to an ASCII space and shifts U+FF01 through U+FF5E down by 65248 onto ASCII 33
     * through 126. For example, 'Ａ' (65313) becomes 'A' (65). Every other char is left as is.
     */
    public String toHalfWidth(String fullStr) {
        char[] c = fullStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {// 全角空格
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }

        }
        return new String(c);
    }
}
