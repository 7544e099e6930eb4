package app.core.main.mechanism.share.weibo;

import android.app.Activity;

/** Makes the Weibo share API of a screen. */
public class WeiboShareHandlerFactory {
    public static WeiboShareHandler create(Activity activity, String appKey) {
        return new WeiboShareHandler(activity, appKey);
    }
}
