/*
 * Creates a Weibo SDK API for one activity. authorizeCallBack passes the request code, result code
 * and intent that the screen received to the SDK's authorize callback, so a Weibo sign-in started
 * there can complete.
 */
package app.core.main.mechanism.share.weibo;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

/** Weibo sign-in of a screen: hands the sign-in result back to the SDK. */
public class SsoHandler {
    private final Activity activity;
    private final IWBAPI api;

    private SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.api = WBAPIFactory.createWBAPI(activity);
    }

    public static SsoHandler create(Activity activity, AuthInfo authInfo) {
        return new SsoHandler(activity, authInfo);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        api.authorizeCallback(activity, requestCode, resultCode, data);
    }
}
