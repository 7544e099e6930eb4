// Stand-in for the WheelPicker library (not served): a list of items with one selected, drawn as the selected item's text.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the selected item's text and ignores the animated flag, unlike the WheelPicker
 * library, which draws a scrolling wheel of items.
 */
public class WheelPicker extends TextView {

    private final List<Object> data = new ArrayList<>();
    private int selected;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List data) {
        this.data.clear();
        this.data.addAll(data);
        setSelectedItemPosition(0, false);
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        setText(data.isEmpty() ? "" : String.valueOf(data.get(selected)));
    }

    public int getCurrentItemPosition() {
        return selected;
    }
}
