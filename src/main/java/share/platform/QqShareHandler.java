/*
 * Sends share content through the ShareSdk singleton and turns its IUiListener callbacks into
 * ShareListener calls, each followed by a toast from a string resource. Null content returns at
 * once, so neither a listener call nor a toast happens.
 */
package share.platform;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.core.kit.module.social.qq.ShareSdk;

public class QqShareHandler implements ShareHandler {
    public void shareToQq(Activity activity, ShareContent content, final ShareListener listener) {
        if (content == null) {
            return;
        }
        // After the activity and a false flag, the fields go in the order title, summary, target
        // URL, image URL.
        ShareSdk.getInstance().share(activity,
                false,
                content.title,
                content.summary,
                content.targetUrl,
                content.imageUrl,
                new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        if (listener != null) {
                            listener.onComplete(o);
                        }
                        // These toasts are shown even when the listener is null, unlike in
                        // QzoneShareHandler.
                        ToastUtil.show(AppContext.getString(2131821178));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (listener != null) {
                            // Only the numeric errorCode reaches the listener.
                            listener.onError(uiError.errorCode);
                        }
                        ToastUtil.show(AppContext.getString(2131821149));
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        ToastUtil.show(AppContext.getString(2131821140));
                    }
                });
    }
}
