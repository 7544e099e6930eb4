/*
 * Shares content through the Tencent client's shareToQzone by packing the fields into a Bundle and
 * adapting its callbacks to ShareListener. Null content returns at once. Each call creates a fresh
 * Tencent instance from the ShareSdk context and logs it out before the share request is made.
 * Toasts are shown only when a listener was given.
 */
package share.platform;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.core.kit.module.social.qq.ShareSdk;

import java.util.ArrayList;

public class QzoneShareHandler implements ShareHandler {

    public void shareToQzone(Activity activity, ShareContent content, final ShareListener listener) {
        if (content == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.summary);
        params.putString("targetUrl", content.targetUrl);
        // The single imageUrl goes into a one-element list under the imageUrl key, so a null
        // imageUrl yields a list holding one null.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(content.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        Tencent tencent = Tencent.createInstance(ShareSdk.getInstance().getContext(), activity);
        tencent.logout(activity);
        tencent.shareToQzone(activity, params, new IUiListener() {
            // Each callback forwards to the listener and then shows a toast; both steps are
            // skipped when the listener is null.
            @Override
            public void onComplete(Object o) {
                if (listener != null) {
                    listener.onComplete(o);
                    ToastUtil.show(AppContext.getString(2131821178));
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(uiError.errorCode);
                    ToastUtil.show(AppContext.getString(2131821149));
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                    ToastUtil.show(AppContext.getString(2131821140));
                }
            }
        });
    }
}
