package com.quavatro.ingkee.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/** A linear layout that fills itself from its layout, then finds its views in initView. */
public abstract class CustomBaseViewLinear extends LinearLayout {

    protected Context context;

    public CustomBaseViewLinear(Context context) {
        this(context, null);
    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
