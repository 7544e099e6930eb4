/*
 * Title, summary and link are fixed when the object is made; the picture is optional and stays
 * null until setImage is called.
 */
package com.quavatro.ingkee.base.share.core.shareparam;

/** A web page to share: title, summary, link and picture. */
public class ShareWebParam {
    public final String title;
    public final String content;
    public final String url;
    private ShareImage image;

    public ShareWebParam(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}
