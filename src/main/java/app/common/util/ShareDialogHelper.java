/*
 * Shares a page link to a social platform. share checks that sharing is possible, for the two
 * WeChat targets only. It then picks text and a base URL through getShareInfo by app id and
 * target, builds the final link with buildShareUrl, and hands title, slogan, link and image to the
 * global share client. Missing share info makes the link empty, which share reports with a toast
 * before stopping, so the bean is not dereferenced when null.
 */
package app.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.galleza.lovemeet.bean.ShareInfoBean;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.quavatro.ingkee.mechanism.newshare.ShareClients;

import app.report.ShareInfoManager;
import share.model.ShareParams;
import lib.base.common.core.utils.AppContext;
import app.sdk.base.core.share.api.ShareCallback;
import app.sdk.base.core.share.api.param.ShareContent;
import lib.common.core.ui.widget.toast.ToastUtil;
import com.quavatro.ingkee.logger.Logger;
import com.quavatro.ingkee.base.env.EnvUtils;
import app.framework.module.event.ErrorReporter;
import app.core.kit.module.social.wechat.ShareManager;
import app.core.common.account.user.UserManager;

public class ShareDialogHelper {
    public static void share(Activity activity, ShareParams params, ShareCallback shareCallback) {
        if (params == null) {
            return;
        }
        // Targets other than the two WeChat ones skip the availability check.
        switch (params.target) {
            case WEIXIN:
                if (!isShareAvailable()) {
                    return;
                }
                break;
            case WEIXIN_MONMENT:
                if (!isShareAvailable()) {
                    return;
                }
                break;
        }
        ShareInfoBean shareInfoBean = getShareInfo(params);
        String url = buildShareUrl(params);
        Logger.log("CommonShareDialog:url=" + url);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(AppContext.getString(2131820711));
            return;
        }
        ShareContent shareContent = new ShareContent(shareInfoBean.mTitle, shareInfoBean.mSlogan, url);
        shareContent.setShareImage(new ShareImage(params.title));
        ShareClients.getGlobalShareClient().share(activity, params.target, shareContent, shareCallback);
    }

    /**
     * 根据不同业务类型对应不同分享平台，获取shareInfo对应内容
     * @return 对应shareInfo
     */
    public static ShareInfoBean getShareInfo(ShareParams shareParams) {
        // App id 1001 reads the home entries and 2001 the personal ones. QQ uses the same text as
        // a WeChat chat, and QZONE the same as WeChat moments. Any other app id or target yields
        // null.
        if (shareParams.appId == 1001) {
            if (shareParams.target == ShareTarget.QQ || shareParams.target == ShareTarget.WEIXIN) {
                return ShareInfoManager.getInstance().getHomeWxInfo();
            } else if (shareParams.target == ShareTarget.QZONE || shareParams.target == ShareTarget.WEIXIN_MONMENT) {
                return ShareInfoManager.getInstance().getHomeQzoneInfo();
            }
        } else if (shareParams.appId == 2001) {
            if (shareParams.target == ShareTarget.QQ || shareParams.target == ShareTarget.WEIXIN) {
                return ShareInfoManager.getInstance().getPersonalWxInfo();
            } else if(shareParams.target == ShareTarget.QZONE || shareParams.target == ShareTarget.WEIXIN_MONMENT){
                return ShareInfoManager.getInstance().getPersonalQzoneInfo();
            }
        }
        return null;
    }

    /**
     * 分享URL拼接
     * @return 直接可分享url
     */
    public static String buildShareUrl(ShareParams shareParams) {
        ShareInfoBean shareInfoBean = getShareInfo(shareParams);
        if(shareInfoBean == null) return "";

        // The query is appended straight after mUrl with no "?" or "&" added, so the stored URL
        // must already end with one. The result has the shape mUrl +
        // card_id=<type>&share_channel=<target>&cc=<channel>&cv=<version>&share_id=<uid>.
        StringBuilder sb = new StringBuilder(shareInfoBean.mUrl);
        sb.append("card_id=").append(shareParams.type)
                .append("&share_channel=").append(shareParams.target)
                .append("&cc=").append(EnvUtils.getChannelCode())
                .append("&cv=").append(EnvUtils.getClientVersion())
                .append("&share_id=").append(UserManager.getInstance().getUid());
        return sb.toString();
    }

    /**
     * 分享环境检测
     */
    public static boolean isShareAvailable() {
        // State 0 (app not installed) and state -1 (operation not supported by WeChat) show the
        // same toast and report error 50000, each with its own message. Any other state counts as
        // available.
        switch (ShareManager.getShareState()) {
            case 0:
                ToastUtil.show(AppContext.getString(2131821157));
                ErrorReporter.getInstance().report(50000, 4, 0, "未安装该软件，无法分享");
                return false;
            case -1:
                ToastUtil.show(AppContext.getString(2131821157));
                ErrorReporter.getInstance().report(50000, 4, 0, "微信不支持此操作");
                return false;
        }
        return true;
    }
}
