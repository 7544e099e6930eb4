// Stand-in for SVGAPlayer's animation callback (not served): what a view's animation reports.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
