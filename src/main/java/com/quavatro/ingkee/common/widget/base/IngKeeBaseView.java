package com.quavatro.ingkee.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A view that fills itself from a layout in initViews and is told when its screen ends. */
public class IngKeeBaseView extends FrameLayout {

    public boolean trackAllowed = true;

    public IngKeeBaseView(Context context) {
        super(context);
    }

    public IngKeeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void initViews() {
    }

    public void onDestroy() {
    }

    public void release() {
    }
}
