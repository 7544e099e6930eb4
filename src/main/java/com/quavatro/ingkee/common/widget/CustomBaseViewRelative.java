package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/** A relative layout that fills itself from its layout, then finds its views in initViews. */
public abstract class CustomBaseViewRelative extends RelativeLayout {

    public CustomBaseViewRelative(Context context) {
        this(context, null);
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
