/*
 * Checks whether WeChat can take a share, and sends web pages to it through the WeChat open SDK.
 * getShareState probes the install and its API level through an API built on the application
 * context. getSharer binds an API to a screen; its Sharer wraps the content's url with a title, a
 * description and an optional thumbnail before sending it.
 */
package app.core.kit.module.social.wechat;

import android.app.Activity;

import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.kit.module.share.model.ShareContent;
import lib.base.common.core.utils.AppContext;

/** Shares web pages to WeChat friends (scene 0) or moments (scene 1). */
public class ShareManager {

    /** 0 when WeChat is not installed, -1 when it is too old to share to moments, 1 when it can share. */
    public static int getShareState() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), WXAccount.getAppId());
        if (!api.isWXAppInstalled()) {
            return 0;
        }
        // An installed WeChat whose API level is below the moments threshold gives -1; an equal or
        // higher level gives 1.
        return api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT ? -1 : 1;
    }

    public static Sharer getSharer(Activity activity) {
        return new Sharer(WXAPIFactory.createWXAPI(activity, WXAccount.getAppId()));
    }

    public static class Sharer {
        private final IWXAPI api;

        Sharer(IWXAPI api) {
            this.api = api;
        }

        /** Sends content as a web page (type 1) to scene. */
        public void share(Activity activity, ShareContent content, int type, int scene) {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.url));
            message.title = content.title;
            message.description = content.content;
            if (content.image != null) {
                message.setThumbImage(content.image);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request a transaction id that differs
            // from earlier ones.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // Only scene 0 goes to a chat; every other value, not just 1, posts to moments.
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }
}
