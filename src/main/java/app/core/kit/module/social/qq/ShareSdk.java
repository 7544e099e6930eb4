/*
 * Shares a web page through the QQ SDK to QQ or QQ zone. share packs the title, summary, target
 * address and image address into a Bundle, records the chosen platform in the static Config, and
 * then creates a Tencent instance with the id that getContext reads from the manifest. There is
 * only one Config, so its platform reflects only the most recent call to share.
 */
package app.core.kit.module.social.qq;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import lib.base.common.core.utils.AppContext;

/** Shares a web page to QQ or QQ zone with the app's QQ id (manifest meta-data ik.qq.app_id). */
public class ShareSdk {
    private static final ShareSdk INSTANCE = new ShareSdk();
    private static final Config CONFIG = new Config();

    public static ShareSdk getInstance() {
        return INSTANCE;
    }

    public static Config getConfig() {
        return CONFIG;
    }

    /** The app's QQ id. */
    public String getContext() {
        try {
            Bundle meta = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing meta-data block or a missing key both give null.
            return meta == null ? null : meta.getString("ik.qq.app_id");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void share(Activity activity, boolean toQzone, String title, String summary, String targetUrl,
                      String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        // The platform is recorded before the send, so it is already set by the time listener
        // hears the result.
        CONFIG.platform = toQzone ? 1 : 0;
        Tencent tencent = Tencent.createInstance(getContext(), activity);
        if (toQzone) {
            tencent.shareToQzone(activity, params, listener);
        } else {
            tencent.shareToQQ(activity, params, listener);
        }
    }

    /** Which QQ platform the last share went to: 0 QQ, 1 QQ zone. */
    public static class Config {
        public int platform;
    }
}
