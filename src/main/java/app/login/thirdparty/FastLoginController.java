/*
 * Runs the app's third-party and one-tap phone logins and reports each outcome through a
 * LoginCallback. Phone login sets the JVerification auth page's UI config, opens that page, and
 * hands the returned token to PhoneLoginCtrl. QQ login goes through the Tencent SDK and then
 * AccountCtrl. WeChat login starts with WXAccount, and its auth reply arrives as a
 * LoginActionEvent that is then sent to LoginModel. The Tencent and WXAccount objects are created
 * lazily, kept in fields for reuse, and freed by release(). Every backend result is tracked with
 * LoginTracker and ends in onLoginSuccess or onLoginFailed.
 */
package app.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.galleza.lovemeet.R;
import com.quavatro.tenon.login.model.AccountCtrl;
import com.quavatro.tenon.login.model.LoginModel;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;

import app.callback.ResultCallback;
import lib.base.common.core.utils.AppContext;
import lib.common.core.ui.widget.toast.ToastUtil;
import app.location.LocationInfo;
import com.quavatro.ingkee.logger.Logger;
import app.login.event.LoginActionEvent;
import app.login.network.LoginCredential;
import app.login.track.report.LoginTracker;
import app.login.ui.callback.LoginCallback;
import app.login.ui.widget.LoginTipDialog;
import app.hosts.ServiceInfoManager;
import app.share.qq.QqConfig;
import app.share.qq.QqUiListener;
import sdk.core.common.ui.screen.ScreenUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FastLoginController {

    /**
     * Created on the first startQqLogin call and reused afterwards. The QQ listener also writes
     * the returned token and open id into it. release() frees its resources.
     */
    public Tencent tencent;
    /**
     * Obtained lazily in startWeixinLogin. onEventMainThread uses it to handle the auth reply when
     * the code-login switch is off, and release() frees it.
     */
    public WXAccount wxAccount;
    /**
     * Receives start, success and failure notices for every login type, and also supplies the
     * extra views placed on the phone auth page.
     */
    public LoginCallback callback;

    public FastLoginController(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The UI config must be set before loginAuth opens the page, or the page would not use this
     * layout. Only result code 6000 starts a backend login, with the SDK's content string used as
     * the token. Code 6002 leaves the page alone, and every other code closes it and shows a
     * failure toast.
     */
    public void fastPhoneLogin(Context ctx) {
        JVerificationInterface.setCustomUIWithConfig(createVerifyUiConfig(ctx));

        //拉起授权页
        JVerificationInterface.loginAuth(ctx, true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {

                Logger.debug("toFastPhoneLogin [" + code + "]operator=" + operator);

                if (code == 6000) {
                    callback.onLoginStart("login_type_fast_phone");

                    loginFastPhone(content);


                } else if (code != 6002) {//6002时不做toast提示
                    // 登录失败，关闭授权页面
                    JVerificationInterface.dismissLoginAuthActivity();
                    ToastUtil.show("一键登录失败，请尝试其他登录方式");
                }
            }
        }, new AuthPageEventListener() {
            // Page events are only logged and never change the login flow.
            @Override
            public void onEvent(int type, String msg) {
                Logger.info("toFastPhoneLogin [onEvent]. [" + type + "]message=" + msg);
            }
        });
    }

    /**
     * Builds the auth page layout with fixed sizes, offsets, colors and the two privacy links. Two
     * settings the builder may not expose publicly are applied by reflection, and the callback's
     * custom views are appended before build().
     */
    public final JVerifyUIConfig createVerifyUiConfig(Context ctx) {

        JVerifyUIConfig.Builder config_builder = new JVerifyUIConfig.Builder();

        // Converts the pixel width to density-independent units: 1080 px at density 3 gives 360.
        // The privacy offset below, max(35 - 360, 0), is then 0. It becomes positive only when
        // that width is under 35.
        int screenwidth = (int) (ScreenUtil.getScreenWidth() / Resources.getSystem().getDisplayMetrics().density);

        config_builder.setAuthBGImgPath("bg_fast_phone_login") //背景图资源
                .setNavTransparent(true)
                .setNavText("")
                .setStatusBarColorWithNav(true)
                .setNavReturnBtnHidden(true)
                .setLogoWidth(90) //logo图宽高
                .setLogoHeight(90)
                .setLogoHidden(false) //true - 隐藏, false - 显示
                .setLogoOffsetY(120) //logo y轴偏移
                .setLogoImgPath("ic_login_logo_shadow") //logo图资源
                .setNumberColor(0xFF000000) //手机号码的颜色
                .setNumberSize(20)
                .setNumFieldOffsetY(268) //y轴偏移
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(303)
                .setSloganTextSize(12)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("shape_button_background_50_red") //登陆按钮背景
                .setLogBtnWidth(260) //登陆按钮宽高
                .setLogBtnHeight(50)
                .setLogBtnTextSize(14)
                .setLogBtnOffsetY(340) //y轴偏移
                .setAppPrivacyOne(ctx.getString(R.string.login_terms_suffix), ctx.getString(R.string.url_inke_secret))
                .setAppPrivacyTwo(ctx.getString(R.string.login_terms_secret), ctx.getString(R.string.url_inke_privacy))
                .setAppPrivacyColor(0xFF999999, 0xFFFAC409) // [前，后]
                .setUncheckedImgPath("bg_fast_phone_login_null") // 未选中图片资源
                .setCheckedImgPath("bg_fast_phone_login_null") // 选中图片资源
                .setPrivacyState(true) //隐私协议和登录按钮联动开关
                .setPrivacyOffsetY(Math.max(35 - screenwidth, 0)); //控制协议离底部距离

        // If either reflective setter cannot be found or invoked, the failure is printed and the
        // page is built without that color.
        applyPrivacyNavColor(config_builder, 0xFFFAC409);      // 协议跳转页背景颜色
        applyPrivacyNavTitleColor(config_builder, 0xFFFAC409); // title的颜色

        // The list must not be null, or size() throws. Each view is added with the flag false and
        // a click listener that does nothing.
        List<View> customViews = callback.getCustomViews();
        for (int counter = 0; counter < customViews.size(); counter++) {
            config_builder.addCustomView(customViews.get(counter), false, (context, v) -> {

            });
        }

        return config_builder.build();
    }

    /**
     * Handles "get_weixin_code" only when extras are present; event.action must be non-null for
     * equals() to work. Any event whose extras are null is tracked and toasted as an auth failure,
     * whatever its action. Other actions that have extras are ignored.
     */
    public void onEventMainThread(LoginActionEvent event) {
        if (event == null) {
            return;
        }
        if (event.action.equals("get_weixin_code") && event.extras != null) {
            callback.onLoginStart("login_type_wx");
            LoginTracker.trackAuth("weixin", 0, null, LoginDialogActivity.fromSource);

            // With the server switch on, the token in the extras goes straight to loginWeixin as
            // the open id, along with an auth parameter built from two empty strings. With it off,
            // the extras go to wxAccount, and nothing happens if wxAccount was never created.
            if (ServiceInfoManager.getInstance().isSwitchOn("wechat_code_login")) {
                Bundle extras = event.extras;
                String code = extras.getString("_wxapi_sendauth_resp_token");
                loginWeixin(code, AccountCtrl.buildAuthParam("", ""));
            } else {
                if (wxAccount != null) {
                    wxAccount.handleAuthResponse(event.extras);
                }
            }
        } else if (event.extras == null) {
            LoginTracker.trackAuth("weixin", -1, AppContext.getString(R.string.login_request_wx_unionid_failure), LoginDialogActivity.fromSource);
            ToastUtil.show("授权失败");
        }
    }

    /**
     * The null checks let this run even if neither SDK object was created. It also closes the
     * phone auth page in case that page is still open.
     */
    public void release() {
        if (wxAccount != null) {
            wxAccount.release();
        }
        if (tencent != null) {
            tencent.releaseResource();
        }
        JVerificationInterface.dismissLoginAuthActivity();
    }

    /**
     * Reuses the WXAccount instance across calls. If WeChat is not installed, a tip dialog
     * replaces the auth request and the callback is not notified.
     */
    public void startWeixinLogin(Context ctx) {
        if (wxAccount == null) {
            wxAccount = WXAccount.getInstance(ctx);
        }
        if (!wxAccount.isWxAppInstalled()) {
            LoginTipDialog.show(ctx, AppContext.getString(R.string.share_fail_not_install_tip));
        } else {
            wxAccount.sendAuthRequest();
        }
    }

    /**
     * The Tencent instance is built only once, so the app id and the activity from the first call
     * stay in use. A null response fails with dm_error -1 without calling onLoginStart first,
     * while a non-null one calls onLoginStart before parsing.
     */
    public void startQqLogin(Activity activity) {
        if (tencent == null) {
            tencent = Tencent.createInstance(QqConfig.getInstance().getAppId(), activity);
        }
        tencent.login(activity, "all", new QqUiListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    LoginTracker.trackAuth("qq", -1, "error", LoginDialogActivity.fromSource);
                    LoginResultModel loginResultModel = new LoginResultModel();
                    loginResultModel.dm_error = -1;
                    loginResultModel.error_msg = "";
                    callback.onLoginFailed(loginResultModel, "login_type_qq");
                } else {
                    callback.onLoginStart("login_type_qq");
                    try {
                        // getString throws JSONException when a key is missing, which sends
                        // control to the catch branch. The tokens are stored on tencent only when
                        // all three values are non-empty, but loginQq runs even when one of them
                        // is empty.
                        String accessToken = response.getString("access_token");
                        String expires = response.getString("expires_in");
                        String openID = response.getString("openid");
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openID)) {

                            tencent.setAccessToken(accessToken, expires);
                            tencent.setOpenId(openID);
                        }
                        LoginTracker.trackAuth("qq", 0, null, LoginDialogActivity.fromSource);
                        loginQq(openID, accessToken);
                    } catch (JSONException e) {
                        // By this point onLoginStart has already fired, so the caller sees a start
                        // followed by a failure with dm_error -1. The exception is also sent to
                        // Bugly as a caught crash report.
                        LoginTracker.trackAuth("qq", -1, e.toString(), LoginDialogActivity.fromSource);
                        CrashReport.postCatchedException(new Exception("QQ登录错误", e));
                        LoginResultModel loginResultModel = new LoginResultModel();
                        loginResultModel.error_msg = "";
                        loginResultModel.dm_error = -1;
                        callback.onLoginFailed(loginResultModel, "login_type_qq");
                    }
                }
            }
        });
    }

    /**
     * Wraps the values in a "weixin" LoginCredential. Success requires a non-null model whose
     * isSuccess() is true, and first_login is tracked as 1 or 0. On failure, the model passed to
     * onLoginFailed may be null, and the tracked message becomes "result null" in that case.
     */
    public void loginWeixin(String openId, String token) {
        LoginModel.login(new LoginCredential("weixin", openId, token), new ResultCallback<LoginResultModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(LoginResultModel loginResultModel, int error) {
                if (loginResultModel != null && loginResultModel.isSuccess()) {
                    LoginTracker.trackLogin("weixin", loginResultModel.first_login ? 1 : 0, 0, null, LoginDialogActivity.fromSource);
                    callback.onLoginSuccess(loginResultModel, "login_type_wx");
                } else {
                    String msg = loginResultModel != null ? loginResultModel.error_msg : "result null";
                    LoginTracker.trackLogin("weixin", 0, error, msg, LoginDialogActivity.fromSource);
                    callback.onLoginFailed(loginResultModel, "login_type_wx");
                }
            }
        });
    }

    /**
     * Sends the QQ open id and token together with the current latitude and longitude. Results are
     * delivered on the Android main thread. A null result fails with -1. Error code 0 with a null
     * value fails with the result's own code and message. Error code 0 with a value succeeds. Any
     * other code fails with the value as returned, which may be null.
     */
    public void loginQq(String openId, String token) {
        AccountCtrl
                .loginWithThirdPlatform("qq", openId, token, LocationInfo.getLatitude(), LocationInfo.getLongitude(), null)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(result -> {
                    if (result != null) {
                        LoginResultModel loginResultModel = result.getValue();

                        if (result.getErrorCode() == 0) {
                            if (loginResultModel == null) {
                                LoginTracker.trackLogin("qq", 0, result.getErrorCode(), result.getErrorMessage(), LoginDialogActivity.fromSource);
                                LoginResultModel resultModel = new LoginResultModel();
                                resultModel.dm_error = result.getErrorCode();
                                resultModel.error_msg = result.getErrorMessage();
                                callback.onLoginFailed(resultModel, "login_type_qq");
                            } else {
                                LoginTracker.trackLogin("qq", loginResultModel.first_login ? 1 : 0, 0, null, LoginDialogActivity.fromSource);
                                callback.onLoginSuccess(loginResultModel, "login_type_qq");
                            }
                        } else {
                            LoginTracker.trackLogin("qq", 0, result.getErrorCode(), result.getErrorMessage(), LoginDialogActivity.fromSource);
                            callback.onLoginFailed(loginResultModel, "login_type_qq");
                        }
                    } else {
                        LoginTracker.trackLogin("qq", 0, -1, "result null", LoginDialogActivity.fromSource);
                        LoginResultModel resultModel = new LoginResultModel();
                        resultModel.dm_error = -1;
                        resultModel.error_msg = "";
                        callback.onLoginFailed(resultModel, "login_type_qq");
                    }
                }).subscribe(new DefaultSubscriber("LoginActivity loginWithThirdPlatformJ()"));
    }

    /**
     * Asks the JVerification SDK whether one-tap phone verification is available on this device.
     */
    public boolean isFastLoginEnabled(Context ctx) {
        return JVerificationInterface.checkVerifyEnable(ctx);
    }

    /**
     * getDeclaredMethod sees only methods declared on the builder's runtime class itself, not
     * inherited ones. setAccessible allows a non-public method to be called. Failures are printed
     * and not rethrown, so building continues.
     */
    public final void applyPrivacyNavColor(JVerifyUIConfig.Builder config_builder, int color) {
        Class clazz = config_builder.getClass();
        try {
            Method aMethod = clazz.getDeclaredMethod("setPrivacyNavColor", int.class);
            aMethod.setAccessible(true);
            aMethod.invoke(config_builder, color);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like applyPrivacyNavColor but targets setPrivacyNavTitleTextColor, with the same
     * swallow-and-print handling.
     */
    public final void applyPrivacyNavTitleColor(JVerifyUIConfig.Builder config_builder, int color) {
        Class clazz = config_builder.getClass();
        try {
            Method aMethod = clazz.getDeclaredMethod("setPrivacyNavTitleTextColor", int.class);
            aMethod.setAccessible(true);
            aMethod.invoke(config_builder, color);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * There are four outcomes. A null result fails with dm_error 10001. A successful result with a
     * value succeeds. Any other result fails with the server's model, or with a new model carrying
     * 10002 when none came back. A stream error fails with 10001 and the stack trace as its
     * message.
     */
    public void loginFastPhone(String token) {
        PhoneLoginCtrl.fastLogin(token).subscribe(result -> {
            if (result == null) {
                Logger.error("fast login failed");
                LoginTracker.trackLogin("fast_phone", 0, -1, "result null", LoginDialogActivity.fromSource);
                LoginResultModel loginResultModel = new LoginResultModel();
                loginResultModel.dm_error = 10001;
                loginResultModel.error_msg = "";
                callback.onLoginFailed(loginResultModel, "login_type_fast_phone");
            } else {
                if (result.success && result.getValue() != null) {
                    LoginTracker.trackLogin("fast_phone", result.getValue().first_login ? 1 : 0, 0, null, LoginDialogActivity.fromSource);
                    callback.onLoginSuccess(result.getValue(), "login_type_fast_phone");
                } else {
                    Logger.error("fast login failed");
                    LoginResultModel resultModel = result.getValue();
                    if (resultModel == null) {
                        resultModel = new LoginResultModel();
                        resultModel.dm_error = 10002;
                        resultModel.error_msg = "";
                    }
                    // Tracking uses the result's own error code and message, even when a 10002
                    // model was substituted for the callback.
                    LoginTracker.trackLogin("fast_phone", 0, result.getErrorCode(), result.getErrorMessage(), LoginDialogActivity.fromSource);
                    callback.onLoginFailed(resultModel, "login_type_fast_phone");
                }
            }
        }, e -> {
            Logger.error("fast login failed");
            LoginResultModel resultModel = new LoginResultModel();
            resultModel.dm_error = 10001;
            resultModel.error_msg = Log.getStackTraceString(e);
            LoginTracker.trackLogin("fast_phone", 0, resultModel.dm_error, resultModel.error_msg, LoginDialogActivity.fromSource);
            callback.onLoginFailed(resultModel, "login_type_fast_phone");
        });
    }
}
