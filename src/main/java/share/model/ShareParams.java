/*
 * Mutable holder for share options; description and image URL default to empty, target to QQ and
 * appId to 1001.
 */
package share.model;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public class ShareParams {
    public int type;
    public String title;
    public String description = "";
    public String imageUrl = "";
    public ShareTarget target = ShareTarget.QQ;
    public int mode;
    public int appId = 1001;
}
