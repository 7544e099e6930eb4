/*
 * Drives a phone-number screen that requests an SMS code and then logs in, binds or rebinds the
 * number, with the branch picked by fromSource. Tapping the count-down button sends a code
 * request; the reply lands in voiceCodeCallback or shortCodeCallback, which stores requestId.
 * Tapping the login button sends requestId, the entered code and the "86"-prefixed number to
 * phoneLogin, rebindPhone or bindPhone. A successful login stores the result and calls
 * onLoginSuccess, then refreshUserInfo; userInfoCallback saves the user and calls navigateHome.
 * initViews reads fromSource and initialPhone, so both must be set before it runs.
 */
package com.quavatro.tenon.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.base.ui.view.InkeCountDownTextView;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;
import com.quavatro.ingkee.mechanism.network.Network;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.galleza.lovemeet.R;
import com.quavatro.tenon.login.account.entity.PhoneVoiceCodeModel;
import com.quavatro.tenon.login.account.entity.ShortCodeModel;
import com.quavatro.tenon.login.account.entity.UserResultModel;
import com.quavatro.tenon.login.account.model.UserInfoCtrl;
import com.quavatro.tenon.login.event.LoginPhoneBindEvent;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.quavatro.tenon.login.model.PhoneLoginCtrl;
import com.quavatro.tenon.login.ui.widget.InkeEditText;

import de.greenrobot.event.EventBus;
import com.quavatro.ingkee.base.env.EnvUtils;
import app.framework.module.event.ErrorReporter;
import app.registry.ServiceLocator;
import app.registry.callback.ContextActions;
import app.core.common.account.user.UserManager;
import com.quavatro.ingkee.logger.Logger;
import lib.app.base.net.request.RequestParams;
import network.client.ApiResponse;
import lib.base.common.core.utils.AppContext;
import app.base.ui.view.click.util.ClickDebouncer;
import lib.app.base.utils.common.codec.Base64Util;
import lib.app.base.utils.common.crypto.RsaUtil;
import lib.common.core.ui.widget.toast.ToastUtil;
import app.emulator.DialogUtil;
import support.view.input.keyboard.KeyboardUtil;
import app.emulator.SecretUtil;
import app.login2.LoginDelegate;
import app.login2.LoginNavigator;
import app.login.event.LoginEventBase;
import app.login.track.report.LoginTracker;
import lib.app.login.core.ui.dialog.LoginDialogs;

import java.nio.charset.Charset;
import java.security.PublicKey;
import java.util.concurrent.TimeUnit;

public class PhoneLoginView extends IngKeeBaseView implements View.OnClickListener {
    /**
     * Values of fromSource tested throughout; the literals "LOGIN_PHONE_BIND" and
     * "JS_AUTHENTICATION" are compared inline elsewhere, and any other value follows the binding
     * path.
     */
    private static final String FROM_LOGIN = "FROM_LOGIN";
    private static final String FROM_REBIND = "FROM_REBIND";
    private static final String FROM_LOGIN_DIALOG = "FROM_LOGIN_DIALOG";

    /**
     * Selects the flow: the title and help button in initViews, the request sent in onClick, and
     * the follow-up in phoneBindCallback; must not be null because initViews calls equals on it.
     */
    public String fromSource = "";
    /**
     * Static, so it is shared by every instance; passed as the last argument of each LoginTracker
     * call.
     */
    public static String statSource;
    /**
     * Prefills the phone field when non-empty; when it is empty, initViews instead opens the
     * keyboard on the phone field after 500 ms.
     */
    public String initialPhone = "";

    /**
     * Set from request_id by a successful code reply, cleared by clearVerifyState, and sent with
     * login, bind and rebind; if the user submits before a code reply arrives, "" is sent.
     */
    public String requestId = "";
    /**
     * Used by the back handler and by rebindCallback to finish the hosting activity.
     */
    public Context hostContext;

    public View loginButton;
    public InkeEditText phoneInput;
    public InkeEditText codeInput;
    public InkeCountDownTextView countDownButton;

    /**
     * Holds the delayed keyboard runnables; onDestroy removes them all.
     */
    public Handler uiHandler = new Handler();
    /**
     * Guards the bind submit against repeats; only phoneBindCallback's null-data and error
     * branches set it back to true, so after a successful bind it stays false.
     */
    public boolean canSubmit = true;

    public PhoneLoginView(Context context) {
        super(context);
        this.hostContext = context;
    }

    public PhoneLoginView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.hostContext = context;
    }

    /**
     * 服务器短信验证码申请结果回调
     */
    public RequestParams<ApiResponse<ShortCodeModel>> shortCodeCallback = new RequestParams<ApiResponse<ShortCodeModel>>() {
        @Override
        public void onSuccess(ApiResponse<ShortCodeModel> resultModelActionResult) {
            if (null == resultModelActionResult) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_get_captcha_fail));
                return;
            }

            ShortCodeModel shortCodeModel = resultModelActionResult.getData();
            if (null == shortCodeModel) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_get_captcha_fail));
                return;
            }

            requestId = shortCodeModel.request_id;
        }

        @Override
        public void onError(int code, String msg) {
            // Any error drops the stored requestId and halts the count-down before a message is
            // chosen.
            clearVerifyState();
            countDownButton.stopCountDown();
            // On code 604 a confirm dialog replaces the toast; confirming logs the user out and
            // calls ContextActions.show with an empty string.
            if (code == 604) {
                LoginDialogs.showConfirm(getContext(), AppContext.getString(R.string.login_session_timeout), AppContext.getString(R.string.confirm), dialog -> {
                    UserManager.getInstance().logout();
                    ServiceLocator.get(ContextActions.class).show(getContext(), "");
                });
                return;
            }

            // Code 0 ends without a toast; every other code shows the server message as given.
            if (code != 0) {
                ToastUtil.show(msg);
            }
        }
    };

    /**
     * 请求重新绑定用的短信验证码
     */
    private void getVerifyCode() {

        // Unlike the login and bind requests, the rebind request sends the number in plain text,
        // e.g. input " 13800138000 " becomes "8613800138000".
        String phone = "86" + phoneInput.getText().toString().trim();
        PhoneLoginCtrl
                .requestShortCode(
                        shortCodeCallback, phone, "cn", "2")
                .subscribe(new DefaultSubscriber("request short code error."));
    }

    @Override
    public void onDestroy() {
        // Cancels pending delayed keyboard runnables so they do not run after the view is
        // destroyed.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every touch that passes through this group; the cast fails when
        // the context is not an Activity, and the catch absorbs that. The super result is
        // returned, so touches still reach the children.
        try {
            KeyboardUtil.hideKeyboard((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The same watcher is on both fields, so each edit re-checks both: the button shows
            // only when the trimmed code is non-empty and the trimmed phone is exactly 11
            // characters; "1380013800" (10 chars) hides it.
            if (!TextUtils.isEmpty(codeInput.getText().toString().trim()) && 11 == phoneInput.getText().toString().trim().length()) {

                loginButton.setVisibility(VISIBLE);
            } else {
                loginButton.setVisibility(INVISIBLE);
            }
        }
    };

    @Override
    public void initViews() {
        super.initViews();
        this.setContentView(R.layout.phone_login);
        TextView tvTitle = (((TextView) this.findViewById(R.id.phone_login_title)));

        // Only FROM_LOGIN_DIALOG gets the phone_login title; FROM_LOGIN and all other sources show
        // phone_binding.
        tvTitle.setText(AppContext.getString(fromSource.equals(FROM_LOGIN_DIALOG) ? R.string.phone_login : R.string.phone_binding));

        this.findViewById(R.id.phone_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In LOGIN_PHONE_BIND mode back posts LoginPhoneBindEvent(true). If the activity
                // is also the task root, the user is logged out and shown the "SESSION_EXPIRE"
                // screen. The activity is finished in every case.
                if ("LOGIN_PHONE_BIND".equals(fromSource)) {
                    EventBus.getDefault().post(new LoginPhoneBindEvent(true));
                }

                // 手机号绑定页作为任务根页面时返回，按会话过期处理
                if (((IngKeeBaseActivity) getContext()).isTaskRoot() && "LOGIN_PHONE_BIND".equals(fromSource)) {
                    UserManager.getInstance().logout();
                    ServiceLocator.get(ContextActions.class).show(getContext(), "SESSION_EXPIRE");
                }

                ((IngKeeBaseActivity) getContext()).finish();
            }
        });

        // The help button is shown only for FROM_LOGIN and FROM_LOGIN_DIALOG and is GONE for every
        // other source.
        View helpButton = this.findViewById(R.id.phone_help);

        // 仅登录入口显示帮助按钮
        if (FROM_LOGIN.equals(fromSource) || FROM_LOGIN_DIALOG.equals(fromSource)) {

            helpButton.setVisibility(VISIBLE);
            helpButton.setOnClickListener(new OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // 打开客服页面
                    String url = AppContext.getString(R.string.url_inke_kefu);
                    String title = AppContext.getString(R.string.title_inke_kefu);
                    // Prefers the registered LoginDelegate to open the page; without one it falls
                    // back to ContextActions.hideWithTitle with the same url and title.
                    LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
                    if (loginDelegate != null) {
                        loginDelegate.openWebPage(getContext(), url, title);
                    } else {
                        ServiceLocator.get(ContextActions.class).hideWithTitle(getContext(), url, title);
                    }
                }
            });
        } else {

            helpButton.setVisibility(GONE);
        }

        // Both the login button and the count-down button route to onClick in this class, which
        // tells them apart by view id.
        loginButton = this.findViewById(R.id.btn_phone_login);
        loginButton.setOnClickListener(this);

        phoneInput = (InkeEditText) this.findViewById(R.id.edit_phone_login_phone_num);
        phoneInput.addTextChangedListener(inputWatcher);

        countDownButton = (InkeCountDownTextView) this.findViewById(R.id.check_bind_count_down);
        countDownButton.setOnClickListener(this);
        int time = 60;
        // Count-down length passed to the widget.
        countDownButton.setTime(time);

        // codeInput is assigned after the watcher goes on phoneInput, but before the setText
        // below; setText fires the watcher, which reads codeInput, so the prefill must stay after
        // this line.
        codeInput = (InkeEditText) this.findViewById(R.id.edit_phone_login_verify_code);
        codeInput.addTextChangedListener(inputWatcher);

        if (!TextUtils.isEmpty(initialPhone)) {
            phoneInput.setText(initialPhone);
            phoneInput.setSelection(initialPhone.length());
        } else {
            // With no prefill, the keyboard opens on the phone field after 500 ms; onDestroy
            // removes the runnable if it has not yet run.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(getContext(), phoneInput);
                }
            }, 500);
        }

        // Debug builds only: a long-press anywhere on this view opens the server-switch dialog.
        if (EnvUtils.isDebugable) {
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showServerSwitchDialog();
                    return true;
                }
            });
        }
    }

    /**
     * Checks isDebugable again, so direct calls do nothing in release builds.
     */
    public final void showServerSwitchDialog() {
        if (!EnvUtils.isDebugable)
            return;

        // Read once, so the title names the current server and the content offers the other one.
        final boolean isTestServer = EnvUtils.isTestServer();

        StringBuilder title = new StringBuilder();
        title.append("当前是")
                .append(isTestServer ? "测试" : "正式")
                .append("服务器");
        StringBuilder content = new StringBuilder();
        content.append("需要强行切换")
                .append(!isTestServer ? "测试" : "正式")
                .append("服务器吗？\n(注：确定后应用会在2s后重启)");

        InkeDialogTwoButton dialog = new InkeDialogTwoButton(this.getContext());
        dialog.setTitle(title.toString());
        dialog.setContent(content.toString());
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(InkeDialogTwoButton dialog) {
                DialogUtil.dismiss(dialog);
            }

            @Override
            public void onRightBtnClick(InkeDialogTwoButton dialog) {
                // Confirming clears the login type, logs out and flips the environment flag before
                // the restart is scheduled.
                UserManager.getInstance().setLoginType((LoginTypeModel) null);
                UserManager.getInstance().logout();
                // 切换环境：当前是测试环境则切换成正式环境，否则切换成测试环境
                EnvUtils.setTestEnv(!isTestServer);
                DialogUtil.dismiss(dialog);

                // After 2000 ms on the computation scheduler, starts the launcher activity with
                // CLEAR_TOP and NEW_TASK, then kills the current process. NEW_TASK is required
                // whenever startActivity is called from a non-Activity context.
                RxExecutors.Computation.delay((Runnable) () -> {
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.galleza.lovemeet.LauncherActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }, 2000, TimeUnit.MILLISECONDS);
            }
        });
        DialogUtil.show(dialog);
    }

    /**
     * 跳转登陆后第一个界面
     */
    public final void navigateHome() {
        // Takes loginType from the stored login info, or "" when there is none; with no
        // LoginDelegate registered, nothing happens.
        String loginType = (UserManager.getInstance().getLoginInfo() != null) ?
                                   UserManager.getInstance().getLoginInfo().loginType : "";
        LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
        if (loginDelegate != null) {
            loginDelegate.login(getContext(), loginType, true, "");
        }
    }

    /*
     * 取手机号 (服务器接口用的加密后的手机号)
     */
    private String getPhone() {
        // Builds "86" plus the trimmed input, encrypts its UTF-8 bytes with the RSA key read from
        // the rsa_public_key.pem asset, and Base64-encodes the result; if any step throws, "" is
        // returned.
        String phone = "86" + phoneInput.getText().toString().trim();
        String encryptedPhone = "";
        try {
            PublicKey publicKey = RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"));
            byte[] plainText = phone.getBytes(Charset.forName("UTF-8"));
            byte[] enPhone = RsaUtil.encrypt(plainText, publicKey);
            encryptedPhone = Base64Util.encode(enPhone);
        } catch (Exception e) {
        }

        return encryptedPhone;
    }

    /**
     * 获取界面上输入的短信验证码
     */
    private String getPhoneCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * 获取界面上输入的手机号 (加密后的)
     */
    private String getSecret() {
        // Same "86"-prefixed number, passed through SecretUtil instead of RSA; it is sent next to
        // getPhone's value in SMS code requests.
        String phone = "86" + phoneInput.getText().toString().trim();

        return SecretUtil.encrypt(phone.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void onClick(View view) {
        // Clicks the debouncer rejects end here, before any id is examined.
        if (ClickDebouncer.isDebounced(view))
            return;

        int viewId = view.getId();
        // Finishes only when hostContext is an IngKeeBaseActivity; no other check runs for this
        // id.
        if (viewId == R.id.back) {
            // 点返回箭头，关闭页面或者activity
            if (null != hostContext && hostContext instanceof IngKeeBaseActivity) {
                ((IngKeeBaseActivity) hostContext).finish();
            }

            return;
        }

        if (viewId == R.id.check_bind_count_down) {
            // 请求发短信
            countDownButton.setEnabled(false);
            if (Network.getNetworkType(view.getContext()) == 1) {
                // 无网络
                countDownButton.stopCountDown();
                countDownButton.setEnabled(true);
                ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                return;
            } else {
                // Login sources request a code with purpose "login", FROM_REBIND uses the
                // short-code API, and every other source uses "bind". Each reply goes to a
                // callback that stores requestId.
                if (FROM_LOGIN.equals(fromSource) || FROM_LOGIN_DIALOG.equals(fromSource)) {
                    PhoneLoginCtrl.requestSmsCode(voiceCodeCallback, getPhone(), "cn", getSecret(), "login").subscribe(
                            new DefaultSubscriber("login request sms code error."));
                } else if (FROM_REBIND.equals(fromSource)) {
                    getVerifyCode();
                } else {
                    // 绑定手机号
                    PhoneLoginCtrl.requestSmsCode(voiceCodeCallback, getPhone(), "cn", getSecret(), "bind").subscribe(
                            new DefaultSubscriber("bind request sms code error."));
                }
                // Moves focus to the code field and opens its keyboard after 500 ms, whether or
                // not the request later fails.
                codeInput.requestFocus();

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        KeyboardUtil.showKeyboard(getContext(), codeInput);
                    }
                }, 500);


                return;
            }

        } else if (viewId == R.id.btn_phone_login) {
            // Uses getNetworkMode here, while the count-down path checks getNetworkType.
            if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                ToastUtil.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                return;
            }

            // The phone check tests the raw text, but the code check tests the trimmed value, so a
            // code of only spaces is rejected.
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtil.show(AppContext.getString(R.string.login_phone_name_null));
                return;
            }

            if (TextUtils.isEmpty(getPhoneCode())) {
                ToastUtil.show(AppContext.getString(R.string.login_input_code_tip));
                return;
            }
            if (FROM_LOGIN.equals(fromSource) || FROM_LOGIN_DIALOG.equals(fromSource)) {
                String phone = "86" + phoneInput.getText().toString().trim();
                // 标识登陆验证码登录方式
                int login_type = 0;

                // Secret is "86"+number+"#"+code, e.g. "8613800138000#123456"; getBytes() without
                // a charset encodes it in the platform default charset.
                String secret = phone + "#" + getPhoneCode();
                String secretEncrypt = SecretUtil.encrypt(secret.getBytes());

                // No callback is passed; the result is handled in doOnNext, where success and
                // failure are told apart by the success flag.
                PhoneLoginCtrl.phoneLogin(null, requestId, getPhone(), getPhoneCode(), secretEncrypt, login_type)
                              .doOnNext(loginResultModelActionResult -> {
                                  // A successful reply with a null value is still a failure. Then
                                  // errorMsg keeps login_phone_fail and dm_error is -1, which are
                                  // tracked and shown, and the button is shown again.
                                  if (loginResultModelActionResult.success) {
                                      LoginResultModel loginResultModel = loginResultModelActionResult.getValue();
                                      String errorMsg = AppContext.getString(R.string.login_phone_fail);
                                      int dm_error;
                                      if (loginResultModel != null) {
                                          errorMsg = loginResultModel.error_msg;
                                          dm_error = loginResultModel.dm_error;
                                      } else {
                                          dm_error = -1;
                                      }
                                      // 登录失败
                                      if (loginResultModel == null) {
                                          LoginTracker.trackLogin("phone", -1, dm_error, errorMsg, statSource);
                                          // 显示错误信息
                                          LoginDialogs.showToast(getContext(), errorMsg);
                                          loginButton.setVisibility(VISIBLE);
                                          return;
                                      }

                                      String phoneNumber = phoneInput.getText().toString().trim();

                                      // The login type keeps the plain trimmed number, and both
                                      // values are stored before onLoginSuccess runs.
                                      UserManager.getInstance().setLoginType(new LoginTypeModel("login_type_phone", phoneNumber));
                                      UserManager.getInstance().setLoginResult(loginResultModel);

                                      // Both branches track the same values: first_login becomes
                                      // 1, otherwise 0, with error code 0.
                                      if (FROM_LOGIN_DIALOG.equals(fromSource)) {
                                          LoginTracker.trackLogin("phone", loginResultModel.first_login ? 1 : 0, 0, null, statSource);
                                      } else {
                                          LoginTracker.trackLogin("phone", loginResultModel.first_login ? 1 : 0, 0, null, statSource);
                                      }

                                      onLoginSuccess(loginResultModel);
                                  } else {
                                      // A failed reply with no value becomes a model with dm_error
                                      // 10002 and an empty message. handleLoginError then shows
                                      // login_fail, because that code is neither 709 nor 2006 and
                                      // the message is empty.
                                      LoginResultModel loginResultModel = loginResultModelActionResult.getValue();
                                      if (loginResultModel == null) {
                                          loginResultModel = new LoginResultModel();
                                          loginResultModel.dm_error = 10002;
                                          loginResultModel.error_msg = "";
                                      }

                                      handleLoginError(loginResultModel);
                                  }
                              }).
                              subscribe(new DefaultSubscriber("phone login error."));

                // 点击过登录请求，隐藏登录按钮
                loginButton.setVisibility(INVISIBLE);
                // Hidden right after subscribing; it becomes visible again from the null-model
                // branch above or when the watcher sees valid input after a later edit.
                loginButton.setVisibility(INVISIBLE);
            } else if (FROM_REBIND.equals(fromSource)) {
                // Rebind sends the plain "86"-prefixed number with requestId and the code;
                // rebindCallback handles the result.
                PhoneLoginCtrl.rebindPhone(rebindCallback, "86" + phoneInput.getText().toString().trim(), requestId, getPhoneCode()).subscribe(new DefaultSubscriber("rebind phone error."));
            } else {
                if (canSubmit) {
                    // 防止短期内连续多次点击
                    canSubmit = false;
                    // Fields are joined with "#", e.g. "8613800138000#123456#42#abc", then the
                    // UTF-8 bytes are passed to SecretUtil and sent with the RSA-encrypted phone.
                    String phone = "86" + phoneInput.getText().toString().trim();

                    long userId = UserManager.getInstance().getUid();
                    String deviceId = UserManager.getInstance().getDeviceId();
                    String openid = phone + "#" + getPhoneCode() + "#" + userId + "#" + deviceId;

                    PhoneLoginCtrl
                            .bindPhone(
                                    phoneBindCallback,
                                    requestId,
                                    getPhone(),
                                    getPhoneCode(),
                                    SecretUtil.encrypt(openid.getBytes(Charset.forName("UTF-8"))))
                            .subscribe(
                                    new DefaultSubscriber("request user phone bind error."));
                }
            }
        }
    }

    /**
     * onSuccess does nothing; onError shows the login button again, uses login_phone_fail when the
     * message is empty or the code is -1, shows a toast, and tracks the server code.
     */
    RequestParams<ApiResponse<LoginResultModel>> loginCallback = new RequestParams<ApiResponse<LoginResultModel>>() {
        @Override
        public void onSuccess(ApiResponse<LoginResultModel> loginResultModelActionResult) {
        }

        @Override
        public void onError(int code, String msg) {

            loginButton.setVisibility(VISIBLE);
            String message = msg;
            if (TextUtils.isEmpty(msg) || code == -1) {
                message = AppContext.getString(R.string.login_phone_fail);
            }
            // 显示错误信息
            LoginDialogs.showToast(getContext(), message);
            LoginTracker.trackLogin("phone", -1, code, message, statSource);
        }
    };

    /**
     * 服务器短信验证码申请结果回调
     */
    public RequestParams<ApiResponse<PhoneVoiceCodeModel>> voiceCodeCallback = new RequestParams<ApiResponse<PhoneVoiceCodeModel>>() {
        @Override
        public void onSuccess(ApiResponse<PhoneVoiceCodeModel> resultModelActionResult) {

            if (resultModelActionResult == null) {
                return;
            }
            PhoneVoiceCodeModel phonemodel = resultModelActionResult.getData();
            if (phonemodel == null) {
                clearVerifyState();
                String message = AppContext.getString(R.string.login_phone_get_captcha_fail);
                LoginTracker.trackCodeRequest("-1", message, statSource);
                LoginDialogs.showToast(getContext(), message);
                if (countDownButton != null) {
                    countDownButton.stopCountDown();
                }

                return;
            }

            // Tracks "0" and keeps request_id for the later submit.
            LoginTracker.trackCodeRequest("0", "", statSource);
            requestId = phonemodel.request_id;
        }

        @Override
        public void onError(int code, String msg) {
            // Falls back to the network-error string when the message is empty or the code is -1,
            // then shows it, tracks it and clears the verify state.
            String message = msg;
            if (TextUtils.isEmpty(msg) || code == -1) {
                message = AppContext.getString(R.string.login_phone_network_error);
            }

            LoginDialogs.showToast(getContext(), message);

            LoginTracker.trackCodeRequest("-1", message, statSource);

            clearVerifyState();
        }
    };

    /**
     * 登录失败的处理
     */
    public void handleLoginError(LoginResultModel loginResultModel) {
        // Every failure is logged; 709 stops after the log, with no toast.
        Logger.error("login failed [code:%d][msg:%s]", loginResultModel.dm_error, loginResultModel.error_msg);
        // 709 不提示登录失败
        if (709 == loginResultModel.dm_error) {
            return;
        }

        LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
        // 2006 reports an account ban through the delegate, and the toast below still follows.
        if (loginResultModel.dm_error == 2006 && loginDelegate != null) {
            loginDelegate.onAccountBan(getContext(), loginResultModel.uid);
        }

        String message = loginResultModel.error_msg;
        // An empty message or dm_error -1 shows the generic login_fail string.
        if (TextUtils.isEmpty(message) || loginResultModel.dm_error == -1) {
            message = AppContext.getString(R.string.login_fail);
        }

        ToastUtil.show(message);
    }

    /**
     * 登录成功
     *
     * @param loginInfo 登录结果
     */
    public final void onLoginSuccess(LoginResultModel loginInfo) {

        //登录的成功
        ErrorReporter.getInstance().report(1001, 0, 0, null);
        // Only the dialog source posts LoginEventBase here; userInfoCallback posts another one
        // once the user info loads.
        if (FROM_LOGIN_DIALOG.equals(fromSource)) {
            EventBus.getDefault().post(new LoginEventBase());
        }

        // Fetches the user profile; the move to the next screen happens only when that request
        // succeeds.
        refreshUserInfo();
    }

    /**
     * 绑定手机号 - 注册用户手机的验证回调
     */
    public RequestParams<ApiResponse<BaseModel>> phoneBindCallback = new RequestParams<ApiResponse<BaseModel>>() {
        @Override
        public void onSuccess(ApiResponse<BaseModel> baseModelActionResult) {

            if (null == baseModelActionResult) {
                return;
            }

            BaseModel baseModel = baseModelActionResult.getData();

            if (null == baseModel) {
                canSubmit = true;
                loginButton.setVisibility(VISIBLE);
                String message = AppContext.getString(R.string.login_phone_get_captcha_fail);
                // 显示错误信息
                LoginDialogs.showToast(getContext(), message);
                return;
            }

            // On success the route depends on fromSource: LOGIN_PHONE_BIND logs in through the
            // delegate with "login_type_phone", JS_AUTHENTICATION posts a zero-code result event
            // and finishes, and every other source goes to navigateHome.
            if ("LOGIN_PHONE_BIND".equals(fromSource)) {

                LoginDelegate loginDelegate = LoginNavigator.loginDelegate;
                if (loginDelegate != null) {
                    loginDelegate.login(getContext(), "login_type_phone", true, "");
                }

            } else if ("JS_AUTHENTICATION".equals(fromSource)) {
                // js跳转地址

                PhoneBindResultEvent event = new PhoneBindResultEvent(0, "");
                EventBus.getDefault().post(event);
                finishActivity();


            } else {

                navigateHome();

            }
        }

        @Override
        public void onError(int code, String msg) {
            // JS_AUTHENTICATION callers get the server code and message through the event before
            // the shared toast runs.
            if ("JS_AUTHENTICATION".equals(fromSource)) {
                // js跳转地址
                PhoneBindResultEvent event = new PhoneBindResultEvent(code, msg);
                EventBus.getDefault().post(event);
            }

            String message = msg;
            // "请求失败" replaces an empty message or code -1; submit and the button are then restored
            // so the user can retry.
            if (TextUtils.isEmpty(message) || code == -1) {
                message = "请求失败";
            }
            // 显示错误信息
            LoginDialogs.showToast(getContext(), message);
            canSubmit = true;
            loginButton.setVisibility(VISIBLE);
        }

        // Casts the view context to Activity to close the screen after a JS-triggered bind.
        public final void finishActivity() {
            ((Activity) getContext()).finish();
        }
    };

    /**
     * Reply to rebindPhone: a null reply shows the bind-failure toast; anything else shows success
     * and finishes the host activity when hostContext is an Activity.
     */
    public RequestParams<ApiResponse<BaseModel>> rebindCallback = new RequestParams<ApiResponse<BaseModel>>() {
        @Override
        public void onSuccess(ApiResponse<BaseModel> baseModelActionResult) {
            if (null == baseModelActionResult) {
                ToastUtil.show(AppContext.getString(R.string.login_bind_fail));
                return;
            }

            ToastUtil.show(AppContext.getString(R.string.login_bind_success));
            if (null != hostContext && hostContext instanceof Activity) {
                ((IngKeeBaseActivity) hostContext).finish();
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Code 604 shows a confirm dialog whose confirm only logs out, with no redirect,
            // unlike shortCodeCallback.
            if (code == 604) {
                LoginDialogs.showConfirm(getContext(), AppContext.getString(R.string.login_session_timeout), AppContext.getString(R.string.confirm),
                        dialog -> UserManager.getInstance().logout());
                return;
            }

            ToastUtil.show(msg);

        }
    };

    /**
     * Needs non-null data; it then posts LoginEventBase, stores the returned user and calls
     * navigateHome. Errors go to handleError.
     */
    public RequestParams<ApiResponse<UserResultModel>> userInfoCallback = new RequestParams<ApiResponse<UserResultModel>>() {
        @Override
        public void onSuccess(ApiResponse<UserResultModel> actionResult) {
            if (null == actionResult || actionResult.getData() == null)
                return;

            UserResultModel userInfo = actionResult.getData();
            EventBus.getDefault().post(new LoginEventBase());
            UserManager.getInstance().setUser(userInfo.user);
            navigateHome();
        }

        @Override
        public void onError(int code, String msg) {
            handleError(code, msg);
        }
    };

    /**
     * Same message rules as handleLoginError without the 2006 ban case: 709 is silent, and an
     * empty message or -1 becomes login_fail.
     */
    public void handleError(int code, String msg) {

        if (code == 709)
            return;

        String message = msg;
        if (TextUtils.isEmpty(message) || code == -1) {
            message = AppContext.getString(R.string.login_fail);
        }
        // 显示错误信息
        ToastUtil.show(message);
    }

    /*
    * 重新刷新用户信息
    * */
    public void refreshUserInfo() {
        // 防空
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }

        // A request is sent only when the user is logged in with a non-zero uid; otherwise the
        // flow stops here and navigateHome is not reached this way.
        boolean has_user = UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserInfo().uid != 0;

        if (!has_user)
            return;

        UserInfoCtrl.requestUserInfo(userInfoCallback, UserManager.getInstance().getUserInfo().uid).subscribe(new DefaultSubscriber("refresh user info error."));
    }

    /**
     * 清除验证的状态，并停止倒计时
     */
    public final void clearVerifyState() {
        // With requestId empty, a later submit sends "" until a new code reply arrives;
        // countDownButton is null until initViews assigns it, hence the check.
        requestId = "";

        if (countDownButton != null)
            countDownButton.stopCountDown();
    }
}
