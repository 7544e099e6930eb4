// Stand-in for SVGAPlayer's parsed animation (the SVGA player is not served): the file's bytes, not drawn.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    /** Frees the decoded frames; the stand-in decodes none. */
    public void clear() {
    }
}
