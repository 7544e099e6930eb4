// Stand-in for SVGAPlayer's view (not served): keeps its animation and draws nothing of it.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;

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
    }

    public void stopAnimation() {
    }

    public void stopAnimation(boolean clear) {
        if (clear) {
            videoItem = null;
        }
    }
}
