/*
 * Describes a web page to share, passing its title, text and link straight to ShareWebParam.
 */
package app.sdk.base.core.share.api.param;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam;

/** A web page to share, with its picture. */
public class ShareContent extends ShareWebParam {

    public ShareContent(String title, String content, String url) {
        super(title, content, url);
    }

    /**
     * Hands the picture on unchanged to the inherited setImage.
     */
    public void setShareImage(ShareImage image) {
        setImage(image);
    }
}
