/*
 * Shows a row of dots, rebuilt by setIndicatorCount with the first one selected. switchIndicator
 * moves the selected state between them, and the drawable decides how a selected dot looks.
 */
package com.quavatro.ingkee.common.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galleza.lovemeet.R;

/** The emoji keyboard's page dots: one per page, the current one selected. */
public class EmojiIndicatorView extends LinearLayout {

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // 6dp in pixels: at density 3.0 a dot is 18px square, with 9px on each side, so
        // neighbouring dots sit 18px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackgroundResource(R.drawable.bg_gift_wall_item);
            dot.setSelected(i == 0);
            addView(dot, lp);
        }
    }

    public void switchIndicator(int from, int to) {
        // Each index is checked on its own, so an out-of-range from, such as -1, still lets to be
        // selected.
        if (from >= 0 && from < getChildCount()) getChildAt(from).setSelected(false);
        if (to >= 0 && to < getChildCount()) getChildAt(to).setSelected(true);
    }
}
