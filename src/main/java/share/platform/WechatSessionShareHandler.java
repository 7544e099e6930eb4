/*
 * Shares a web page after checking ShareManager.getShareState: states -1 and 0 end with a toast
 * and an ErrorReporter entry. Any other state loads the image at 100 by 100 and passes a page
 * model built from title, summary, bitmap and target URL to ShareManager's sharer. Null content
 * returns before the state is checked.
 */
package share.platform;

import android.app.Activity;
import android.graphics.Bitmap;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.core.kit.module.image.ImageLoader;
import app.framework.module.event.ErrorReporter;
import app.core.kit.module.social.wechat.ShareManager;

public class WechatSessionShareHandler implements ShareHandler {
    public void share(Activity activity, ShareContent content, ShareListener listener) {
        if (content == null) {
            return;
        }
        shareWebPage(activity, content.title, content.summary, content.imageUrl, content.targetUrl);
    }

    public final void shareWebPage(final Activity activity, final String title, final String summary, String imageUrl, final String targetUrl) {
        int result = ShareManager.getShareState();
        // States -1 and 0 only show a hint and report instead of sharing.
        if (result != -1) {
            if (result != 0) {
                // The share request is made only inside onLoaded, so nothing is sent until the
                // image loader calls back.
                ImageLoader.load(imageUrl, 100, 100, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        app.core.kit.module.share.model.ShareContent content = new app.core.kit.module.share.model.ShareContent();
                        content.content = summary;
                        content.title = title;
                        content.image = bitmap;
                        content.url = targetUrl;

                        content.image = bitmap;

                        // The trailing arguments are 1 and 0; WechatTimelineShareHandler passes 1
                        // and 1 here and reports no errors.
                        ShareManager.getSharer(activity).share(activity, content, 1, 0);
                    }
                });
                return;
            }
            ToastUtil.show(AppContext.getString(2131821157));
            // Both rejected states report with codes 50000, 4, 0; only the message text tells them
            // apart.
            ErrorReporter.getInstance().report(50000, 4, 0, "微信没有安装");
            return;
        }
        ToastUtil.show(AppContext.getString(2131821157));
        ErrorReporter.getInstance().report(50000, 4, 0, "微信不支持此操作");
    }
}
