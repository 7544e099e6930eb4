package app.core.main.mechanism.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/** The Weibo SDK's share API for one screen, under the app's Weibo key. */
public class WeiboShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Activity activity;
    private final String appKey;
    private final IWBAPI api;

    WeiboShareHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
        this.api = WBAPIFactory.createWBAPI(activity);
    }

    /** Registers with the Weibo app; without it on the device there is nothing to share to. */
    public void registerApp() {
        if (isWeiboInstalled()) {
            api.registerApp(activity, new AuthInfo(activity, appKey, "", ""));
        }
    }

    private boolean isWeiboInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reads a share result Weibo sent back in intent and tells callback. */
    public void handleIntent(Intent intent, final WeiboShareCallback callback) {
        api.doResultIntent(intent, new WbShareCallback() {
            @Override
            public void onComplete() {
                callback.onWbShareSuccess();
            }

            @Override
            public void onError(UiError error) {
                callback.onWbShareFail();
            }

            @Override
            public void onCancel() {
                callback.onWbShareCancel();
            }
        });
    }
}
