/*
 * Drives WeChat login through a process-wide singleton. sendAuthRequest opens WeChat for
 * authorization, handleAuthResponse turns the returned code into an access-token request, and
 * onResult chains the token reply into a user-info request. Both requests report back through the
 * WxLoginCallback methods, with request code 0 for the token and 1 for the user info, and the
 * instance fields carry the token from the first step to the second. The finished WxUserInfo is
 * partly saved to SharedPrefs and posted on the default EventBus. release detaches the API and
 * drops the singleton, so the next getInstance builds a fresh one.
 */
package com.quavatro.ingkee.mechanism.thirdpart.weixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.prefs.SharedPrefs;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.galleza.lovemeet.R;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.AccessTokenBean;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.bean.WxUserInfo;
import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackLoginAuthThird;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.common.core.ui.widget.toast.ToastUtil;
import lib.base.common.core.utils.AppContext;
import app.shared.main.common.util.config.AppConfig;
import app.shared.main.mechanism.thirdparty.wechat.callback.WxLoginCallback;
import app.shared.main.mechanism.thirdparty.wechat.request.WxAccessTokenRequest;
import app.shared.main.mechanism.thirdparty.wechat.request.WxUserInfoRequest;
import app.shared.main.meta.MetaDataReader;

import java.lang.ref.SoftReference;

import de.greenrobot.event.EventBus;

public class WXAccount implements WxLoginCallback {
    public static WXAccount instance;
    /**
     * Read lazily from manifest metadata and then cached. A missing key yields an empty string
     * rather than null, so each value is read only once.
     */
    public static String appId, appSecret;

    public IWXAPI wxApi;
    public WxUserInfo userInfo = null;
    public String accessToken = null;
    public String refreshToken = null;
    /**
     * Filled from the token reply in onResult and copied onto the user info in the second step.
     * They keep these defaults until a token reply arrives.
     */
    public long expiresIn = 0;
    public String openId = "";

    /**
     * Held softly so the instance does not pin the context. If the reference is already cleared
     * when the constructor runs, wxApi stays null.
     */
    public SoftReference<Context> contextRef;

    /**
     * Synchronized so concurrent first callers share one instance. The application context is
     * stored rather than the caller's, so the singleton does not keep an activity alive.
     */
    public synchronized static WXAccount getInstance(Context context) {
        if (instance == null) {
           instance = new WXAccount(context.getApplicationContext());
        }
        return instance;
    }

    public WXAccount(Context context) {
        contextRef = new SoftReference<Context>(context);
        Context c = contextRef.get();
        if (c == null) {
            return;
        }

        // The false argument turns off signature checking in the WeChat SDK.
        wxApi = WXAPIFactory.createWXAPI(c, getAppId(), false);
    }

    public static String getAppId() {
        if (appId == null) {
            appId = MetaDataReader.readString("ik.wx.app_id", "");
        }
        return appId;
    }

    public static String getAppSecret() {
        if (appSecret == null) {
            appSecret = MetaDataReader.readString("ik.wx.app_secret", "");
        }
        return appSecret;
    }

    public void sendAuthRequest() {
        // Registers the app id again before each request. If sendReq returns false, a toast asks
        // the user to check WeChat.
        wxApi.registerApp(getAppId());
        final SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "wechat_sdk_demo_test";
        if (!wxApi.sendReq(request)) {
            ToastUtil.show(AppContext.getString(R.string.login_goto_checkwx));
        }
    }

    public void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        // Clearing the static instance makes the next getInstance build a new WXAccount with a new
        // API object.
        instance = null;
    }

    public boolean isWxAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public void handleAuthResponse(Bundle bundle) {
        // The authorization code comes from the SendAuth response packed in the bundle. The token
        // request uses code 0, so onResult and onFailure route its reply to the token branch.
        String code = bundle.getString("_wxapi_sendauth_resp_token");
        String url = buildAccessTokenUrl(code);
        WxAccessTokenRequest req = new WxAccessTokenRequest(0);
        req.setOnRequestJsonListener(this);
        try {
            // AppConfig.useAsync chooses between running the request on the IO executor and plain
            // execute. Errors thrown while starting the request are printed and swallowed.
            if(AppConfig.useAsync)
                req.executeOn(RxExecutors.Io, new String[]{url});
            else
                req.execute(new String[]{url});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the OAuth2 code exchange URL. For example, code abc gives
     * access_token?appid=<id>&secret=<secret>&code=abc&grant_type=authorization_code.
     */
    public final String buildAccessTokenUrl(String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token"
                + "?appid=" + getAppId()
                + "&secret=" + getAppSecret()
                + "&code=" + code
                + "&grant_type=authorization_code";
    }

    @Override
    public void onResult(Object obj, int what) {
        switch (what) {
            case 0: {
                // The token fields are stored before the errcode check, so an error reply also
                // overwrites them. Only an empty errcode starts the user-info request.
                AccessTokenBean bean = (AccessTokenBean)obj;
                openId = bean.openid;
                accessToken = bean.access_token;
                refreshToken = bean.refresh_token;
                expiresIn = bean.expires_in;

                if (TextUtils.isEmpty(bean.errcode)) {
                    String url = "https://api.weixin.qq.com/sns/userinfo"
                            + "?access_token=" + bean.access_token
                            + "&openid=" + bean.openid;
                    // Request code 1 sends this reply to the user-info branch below.
                    WxUserInfoRequest req = new WxUserInfoRequest(1);
                    req.setOnRequestJsonListener(this);
                    if(AppConfig.useAsync)
                        req.executeOn(RxExecutors.Io, new String[]{url});
                    else
                        req.execute(new String[]{url});

                    //加入登陆3方的统计
                    trackLoginAuth("weixin", 0, null);
                    // The token and its expiry, written as a decimal string, are persisted only
                    // when the token reply has no errcode.
                    SharedPrefs.getInstance().putString("wxLoginToken", bean.access_token);
                    SharedPrefs.getInstance().putString("wxLoginExpires", ""+bean.expires_in);
                    SharedPrefs.getInstance().commit();
                } else {
                    ToastUtil.show(AppContext.getString(R.string.login_wxauth_failure));
                    //加入登陆3方的统计
                    trackLoginAuth("weixin", -1, AppContext.getString(R.string.login_request_wx_unionid_failure));
                }

            }break;
            case 1: {
                // The token values kept from step 0 are copied onto the user-info bean before it
                // is saved.
                userInfo = (WxUserInfo)obj;
                userInfo.access_token = accessToken;
                userInfo.expires_in = expiresIn;
                userInfo.refresh_token = refreshToken;
                saveUserInfo(userInfo, openId);
            }break;
        }
    }

    public final void saveUserInfo(WxUserInfo bean, String openId) {
        // Stores the unionid under the wxLoginOpenid key. The bean is then stamped with the
        // current token and open-id fields before being posted to subscribers on the default
        // EventBus.
        SharedPrefs.getInstance().putString("wxLoginOpenid", bean.unionid);
        SharedPrefs.getInstance().commit();

        bean.access_token = accessToken;
        bean.openid = this.openId;
        EventBus.getDefault().post(bean);
    }

    @Override
    public void onFailure(int what) {
        // Each failure only shows a toast for its step. Unlike the errcode branch in onResult, no
        // tracking event is sent.
        switch (what) {
            case 0: {
                ToastUtil.show(AppContext.getString(R.string.login_request_wx_accesstoken_failure));
            }break;
            case 1: {
                ToastUtil.show(AppContext.getString(R.string.login_request_wx_unionid_failure));
            }break;
        }
    }

    public static void trackLoginAuth(String platform, int errcode, String errmsg) {
        // In this file, the errcode is 0 for success and -1 for failure, and it is sent as a
        // string.
        TrackLoginAuthThird e = new TrackLoginAuthThird();
        e.errmsg = errmsg;
        e.platform = platform;
        e.errcode = String.valueOf(errcode);
        Trackers.sendTrackData(e);
    }
}
