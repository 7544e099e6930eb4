package com.quavatro.ingkee.base.share.core.shareparam;

/** The picture shown with a share, by its URL. */
public class ShareImage {
    public final String url;

    public ShareImage(String url) {
        this.url = url;
    }
}
