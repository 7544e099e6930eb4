// Stand-in for SVGAPlayer's frame range (not served): a range of frames to play, from its first frame for a number of frames.
package com.opensource.svgaplayer.utils;

public class SVGARange {

    public SVGARange(int location, int length) {
    }
}
