// Stand-in for Fresco's zoomable sample view (not served): a drawee view that hands taps to its tap listener and does not zoom.
package com.facebook.zoom.zoomable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {

    private GestureDetector detector;

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        if (detector != null) {
            detector.setIsLongpressEnabled(enabled);
        }
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        detector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (detector != null && detector.onTouchEvent(event)) || super.onTouchEvent(event);
    }
}
