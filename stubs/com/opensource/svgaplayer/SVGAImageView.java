// Stand-in for SVGAPlayer's view (not served): keeps its animation and whether it runs, and draws nothing of it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void startAnimation() {
        animating = videoItem != null;
    }

    public void stopAnimation() {
        animating = false;
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            videoItem = null;
        }
    }

    public boolean isAnimating() {
        return animating;
    }
}
