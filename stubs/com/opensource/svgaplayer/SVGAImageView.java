// Stand-in for SVGAPlayer's view (not served): keeps its animation and whether it runs, and draws nothing of it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private boolean animating;
    private int loops;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Nothing is drawn, so a run of a set number of loops ends at once; loops 0 runs until stopped. */
    public void startAnimation() {
        animating = videoItem != null;
        if (animating && loops > 0) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    /** Plays the frames of [range]; nothing is drawn, so it runs as {@link #startAnimation()}. */
    public void startAnimation(SVGARange range) {
        startAnimation();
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

    /** Drops the animation. */
    public void clear() {
        videoItem = null;
    }

    public boolean isAnimating() {
        return animating;
    }
}
