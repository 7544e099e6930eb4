package com.quavatro.ingkee.fresco.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import lib.base.common.core.utils.AppContext;

/** A Fresco image view that can be made before the app set up Fresco: it sets it up with defaults. */
public class SafetySimpleDraweeView extends SimpleDraweeView {

    static {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(AppContext.getContext());
        }
    }

    public SafetySimpleDraweeView(Context context) {
        super(context);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafetySimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }
}
