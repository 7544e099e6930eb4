// Stand-in for Fresco's zoomable sample double-tap listener (not served): the taps of one zoomable view; a double tap does not zoom.
package com.facebook.zoom.zoomable;

import android.view.GestureDetector;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ZoomableDraweeView view;

    public DoubleTapGestureListener(ZoomableDraweeView view) {
        this.view = view;
    }
}
