/*
 * Hosts a WebView page that other screens open through the static launchers, which pack a
 * WebKitParam into the intent; the activity then sets up its title bar, progress bar and share
 * icon from that param and loads its URL. The page calls back through the JsListener methods,
 * which the web view and its view and chrome clients invoke. Progress, title, loading, finish and
 * close-button callbacks are posted to a static Handler that holds the activity weakly. Results go
 * back to the page as loaded javascript:sendInkeJsInfo(...) URLs, covering share outcomes, login,
 * phone binding and WeChat authorization. Listeners registered in onCreate are removed, and the
 * web view torn down, in onDestroy.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.lovemeet.RouterComponent;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.ingkee.common.widget.webkit.model.JSResultModel;
import com.quavatro.ingkee.common.widget.webkit.model.JSResultWXCertificationModel;
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.webkit.share.UrlShareDialog;
import com.quavatro.tenon.login.event.PhoneBindResultEvent;
import com.rey.material.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.core.main.ui.widget.webkit.InKeWebChromeClient;
import app.core.main.ui.widget.webkit.InKeWebViewClient;
import app.core.main.ui.widget.webkit.WebPageCallback;
import app.core.main.ui.widget.webkit.TitleRightButton;
import app.core.main.ui.widget.webkit.JsListener;
import app.core.main.ui.widget.webkit.bridge.model.RedPocketShare;
import app.core.main.ui.widget.webkit.bridge.model.ShareInfo;
import app.core.main.ui.widget.webkit.bridge.model.RightButtonInfo;
import app.core.main.ui.widget.webkit.bridge.model.TopTitle;
import app.core.main.ui.widget.webkit.bridge.model.WxEmpowerModel;
import app.core.main.ui.widget.webkit.bridge.model.LivePreInfo;
import app.core.main.ui.widget.webkit.event.ShareEvent;
import app.core.main.ui.widget.webkit.event.ShareToWxEvent;
import app.core.main.ui.widget.webkit.event.AlipayInstalledEvent;
import app.core.main.ui.widget.toast.ToastHelper;
import app.framework.module.event.ErrorReporter;
import app.core.main.mechanism.message.MessageListener;
import app.core.kit.module.social.qq.ShareSdk;
import app.core.main.mechanism.share.weibo.SsoHandler;
import app.core.main.mechanism.share.weibo.WeiboBaseResponse;
import app.core.main.mechanism.share.weibo.WeiboShareCallback;
import app.core.main.mechanism.share.weibo.WeiboShareCallbacks;
import app.core.main.mechanism.share.weibo.WeiboShareHandler;
import app.core.main.mechanism.share.weibo.WeiboShareHandlerFactory;
import app.base.framework.module.user.LoginListener;
import app.core.common.account.user.UserManager;
import app.registry.ServiceLocator;
import app.registry.callback.ContextActions;
import app.track2.ShareTracker;
import app.launch.ActivityLauncher;
import app.common.lib.json.JsonUtils;
import com.quavatro.ingkee.logger.Logger;
import lib.base.common.core.utils.AppContext;
import sdk.core.common.ui.screen.ScreenUtil;
import lib.common.core.ui.widget.toast.ToastUtil;
import track.core.util.StringUtils;
import share.platform.ShareContent;
import app.login.event.LoginActionEvent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

import rx.functions.Func0;

public class InKeWebActivity extends IngKeeBaseActivity implements View.OnClickListener, JsListener, WeiboShareCallback, WebPageCallback {

    /**
     * Channel name reported to share tracking for a WeChat friend share; WxShareListener reports
     * "weixin_zone" when isShareToWx is false.
     */
    public static final String weixin = "weixin";
    public Context mContext;
    public InKeWebView webView;
    /**
     * Copied from WebKitParam.getType(); only type 4 lets updateProgress show the loading bar, and
     * every other type keeps it hidden.
     */
    public int ViewType = 0;
    public WebKitParam webKitParam;
    public ProgressBar loading_progress;
    public TextView txt_title;
    public ImageButton back;
    public TextView right_txt;
    public ImageView mImageClose;
    public TitleRightButton rightBtn;
    public String shareUrl;
    public String shareTitle;
    public String shareImg;
    public String shareDesc;
    public RelativeLayout mTitleBar;
    public RelativeLayout mWebLayout;
    public View loading_nocontent;
    // 微博分享
    public WeiboShareHandler mWeiboShareAPI = null;
    public boolean allowCancelDown = false;
    /**
     * True only when the launch params carry no title, letting page titles from onReceivedTitle
     * fill the title bar; a preset title is never replaced that way.
     */
    public boolean isNeedChangeTitle = false;
    public String downFileName;
    public UrlShareDialog mShareDialog;
    // 分享事件监听
    public MessageListener mWxShareListener;
    /**
     * Created as a field, so its no-argument Handler constructor binds it to the main looper on
     * which activities are constructed; web callbacks post through it instead of touching views
     * directly.
     */
    public InKeWebHandle mInKeWebHandle = new InKeWebHandle(this);
    public static final String WEB_SECRET_PARAM = "n_e=1";
    /**
     * Cleared for transparent-navigation pages; while false, updateProgress, showLoading and
     * hideLoading leave the already hidden bar alone.
     */
    public boolean showProgressBar = true;

    public AuthInfo mAuthInfo;
    public SsoHandler ssoHandler;
    public boolean mBackHomepage = false; // 是否回到首页
    public boolean needToFresh = false;  // 暂停后返回时通知页面刷新
    /**
     * Set by the page through killOnPause(); once true, the next onPause finishes the activity.
     */
    public boolean killOnPause = false;
    public IWXAPI wxApi;
    public static final String WX_WEBKIT = "dmwebkit";

    /**
     * Becomes true once the page configures the right button via setRightButton; from then on both
     * right-side title controls forward clicks to the page instead of opening the native share
     * dialog.
     */
    public boolean isJsSetInfo = false;
    // 页面来源标识
    public String mSoucreFrom;
    /**
     * The view client is kept so jsLogin can flag it to clear history on the post-login reload;
     * the chrome client is kept so activity results can be forwarded to it.
     */
    public InKeWebViewClient mWebviewClient;
    public InKeWebChromeClient mInKeWebChromeClient;

    /**
     * Set from ShareToWxEvent; chooses "weixin" over "weixin_zone" as the tracked channel of
     * red-pocket shares.
     */
    public boolean isShareToWx;

    /**
     * At most one jsLogin listener stays registered; a newer jsLogin call replaces it and
     * onDestroy removes it.
     */
    private LoginListener mLoginListener;

    public boolean isRedPocketShare;//是否为微信红包分享
    /**
     * Red-pocket share data from the page, with the page source stamped on it; its url is what
     * WxShareListener reports to share tracking.
     */
    public RedPocketShare.RedPocketImage shareRedPocketImageData;

    public static void openLink(Context context, WebKitParam webParam) {
        if (UserManager.getInstance().isLoggedIn()) {
            String url = webParam.getUrl();
            url = url.concat(url.contains("?") ? "&" : "?");
            url = url.concat("isLogin=" + (UserManager.getInstance().isLoggedIn() ? "1" : "0"));
            WebKitParam param = new WebKitParam(url);
            realOpenLink(context, param);
        } else {
            realOpenLink(context, webParam);
        }
    }

    /**
     * Opens the param as given, without adding the login flag.
     */
    public static void openLinkNoLimit(Context context, WebKitParam param) {
        realOpenLink(context, param);
    }

    /**
     * Same URL handling as openLink, but starts the page for a result; finish always sets
     * RESULT_OK, so the caller gets that code whenever the page closes through finish.
     */
    public static void openLinkWithResult(Activity context, WebKitParam webParam, int result_code) {
        if (UserManager.getInstance().isLoggedIn()) {
            String url = webParam.getUrl();
            url = url.concat(url.contains("?") ? "&" : "?");
            url = url.concat("isLogin=" + (UserManager.getInstance().isLoggedIn() ? "1" : "0"));
            WebKitParam param = new WebKitParam(url);
            realOpenLinkWithResult(context, param, result_code);
        } else {
            realOpenLinkWithResult(context, webParam, result_code);
        }
    }

    /**
     * The param travels as a Serializable extra under "WEBKIT_PARAMS", the key setData reads back.
     */
    public static void realOpenLink(Context context, WebKitParam webParam) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("WEBKIT_PARAMS", webParam);
        intent.putExtras(data);
        if (!(context instanceof Activity)) {  // 非activity类跳转时新开启一个栈
            // Android requires this flag to start an activity from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.start(context, intent);
    }

    /**
     * Takes an Activity because startActivityForResult exists only there; the caller's result_code
     * becomes the request code.
     */
    public static void realOpenLinkWithResult(Activity context, WebKitParam webParam, int result_code) {
        Intent intent = new Intent(context, InKeWebActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("WEBKIT_PARAMS", webParam);
        intent.putExtras(data);
        context.startActivityForResult(intent, result_code);
    }

    /**
     * Order matters here: the no-title window feature must be requested before content is set, and
     * initView must run before setData, which reads the views and loads the URL. When the activity
     * is recreated (bundle non-null), the launching intent is passed to the Weibo share handler
     * with this activity as its callback. Event listeners are registered last.
     */
    @Override
    public void onCreate(Bundle bundle) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setProgressBarVisibility(false);
        setContentView(2131493334);
        // 状态栏占位高度
        View layout = findViewById(R.id.statusbar_view);
        // The placeholder gets zero width and the status bar's height, reserving that much
        // vertical space.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(this));
        layout.setLayoutParams(params);
        overridePendingTransition(R.anim.slide_right_in, R.anim.web_stay);
        mContext = this;

        wxApi = WXAPIFactory.createWXAPI(this, WXAccount.getAppId());

        initView();
        setData();

        // 微博SDK
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://redirect.example/ticker/invoke.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
        ssoHandler = SsoHandler.create(this, mAuthInfo);
        mWeiboShareAPI = WeiboShareHandlerFactory.create(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        if (bundle != null) {
            mWeiboShareAPI.handleIntent(this.getIntent(), this);
        }
        registerEventListener();
    }

    /**
     * Every close that goes through finish, including the JS close, FINISH handler messages and
     * killOnPause, reports RESULT_OK; the exit animation is set after super.finish to replace the
     * default transition.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.web_stay, R.anim.slide_right_out);
    }

    @Override
    public void onStart() {
        Logger.log("onStart.......");
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume asks the page to refresh; the first onResume after
        // creation sends nothing.
        needToFresh = true;
        if (killOnPause) {
            finish();
        }
    }

    /**
     * Unregisters event listeners and the pending login listener before destroying the web view,
     * so no later callback reaches a destroyed page.
     */
    @Override
    public void onDestroy() {
        Logger.log("onDestroy.......");
        this.removeEventListener();
        if (mLoginListener != null) {
            UserManager.getInstance().removeLoginListener(mLoginListener);
            mLoginListener = null;
        }
        clearWebView();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the page a pageWillAppearNeedRefresh action through its sendInkeJsInfo function;
        // the flag is reset whether or not it was set.
        if (needToFresh) {
            webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"pageWillAppearNeedRefresh\"}')");
        }
        needToFresh = false;
    }

    /**
     * Queued handler messages are dropped first, so none can touch the view after destroy. The
     * view is detached from its parent and its JS listener cleared before destroy, so the page can
     * no longer call into this activity.
     */
    private void clearWebView() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.setJsListener(null);
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();
            webView.onPause();
            webView.destroy();
        }
    }

    /**
     * Looks up views and wires clicks; the progress bar max of 10000 matches updateProgress
     * scaling 0 to 100 progress by 100. The share icon is wrapped in a TitleRightButton that
     * reports clicks to this activity.
     */
    public void initView() {
        webView = (InKeWebView) this.findViewById(R.id.browser_content);
        loading_progress = (ProgressBar) this.findViewById(R.id.loading_progress);
        loading_progress.setMax(10000);
        loading_nocontent = this.findViewById(R.id.loading_nocontent);
        loading_nocontent.setOnClickListener(this);

        txt_title = (TextView) findViewById(R.id.title);
        txt_title.setText("");

        back = (ImageButton) findViewById(R.id.title_btn_back);
        // The back arrow goes through onBackPressed, so web history is unwound before the page
        // closes.
        back.setOnClickListener(v -> onBackPressed());

        mImageClose = (ImageView) findViewById(R.id.title_iv_close);
        mImageClose.setOnClickListener(InKeWebActivity.this);

        right_txt = (TextView) findViewById(R.id.rightBtn);
        right_txt.setOnClickListener(InKeWebActivity.this);

        rightBtn = new TitleRightButton((ImageButton) findViewById(R.id.share_btn_share));
        rightBtn.setClickListener(InKeWebActivity.this);

        mTitleBar = (RelativeLayout) findViewById(R.id.review_title);
        mWebLayout = (RelativeLayout) findViewById(R.id.rl_web);
    }

    /**
     * Copies the launch params into fields and finishes when the intent has no extras or no param.
     * Navigation bar transparency is read from the URL, the web view is set up before loading, and
     * the share icon shows only when image, title and description are all non-empty.
     */
    private void setData() {
        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            webKitParam = (WebKitParam) intent.getSerializableExtra("WEBKIT_PARAMS");
            if (null == webKitParam) {
                finish();
                return;
            }
            String title = webKitParam.getTitle();
            downFileName = webKitParam.getDownFileName();
            ViewType = webKitParam.getType();
            allowCancelDown = webKitParam.isDownCancelAllow();
            shareImg = webKitParam.getShare_img();
            shareTitle = webKitParam.getShare_title();
            shareDesc = webKitParam.getShare_desc();
            mSoucreFrom = webKitParam.getFrom();

            String url = webKitParam.getUrl();

            if (!TextUtils.isEmpty(url)) {
                if (url.contains("is_navi_opacity=true")) { // 导航栏透明
                    mWebLayout.setBackgroundColor(Color.TRANSPARENT);
                    mTitleBar.setVisibility(View.GONE);
                    // The web view fills the whole layout, and removing then re-adding the title
                    // bar makes it the last child, so it draws over the page with a transparent
                    // background.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    webView.setLayoutParams(params);

                    mWebLayout.removeView(mTitleBar);
                    mWebLayout.addView(mTitleBar);
                    mTitleBar.setBackgroundColor(Color.TRANSPARENT);
                    mTitleBar.setVisibility(View.VISIBLE);

                    // Transparent pages never show the progress bar; showProgressBar=false keeps
                    // later progress and loading callbacks from showing it again.
                    loading_progress.setVisibility(View.GONE);
                    showProgressBar = false;
                }
            }

            // The clients and JS listener are installed before loadUrl below, so the first load
            // already reports through them.
            initWebView(intent, webKitParam.canLongClick);

            // A preset title stays fixed; without one, isNeedChangeTitle lets page titles fill the
            // bar.
            if (!StringUtils.isEmpty(title)) {
                updateTitle(title);
            } else {
                isNeedChangeTitle = true;
            }

            if (!StringUtils.isEmpty(shareImg) && !StringUtils.isEmpty(shareTitle)
                    && !StringUtils.isEmpty(shareDesc)) {
                rightBtn.setVisibility(View.VISIBLE);
            }

            loadUrl(url);
        } else {
            finish();
        }
    }

    /**
     * Resets the view, then routes page events and JS calls to this activity through the listener
     * and both clients; the view client also gets the page source.
     */
    private void initWebView(Intent intent, boolean canLongClick) {
        if (null != webView) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.setJsListener(this);
            mWebviewClient = new InKeWebViewClient(this, this, mSoucreFrom);
            webView.setWebViewClient(mWebviewClient);
            mInKeWebChromeClient = new InKeWebChromeClient(this, this);
            webView.setWebChromeClient(mInKeWebChromeClient);

            // When long clicks are disallowed, a listener that always returns true consumes every
            // long press, so the WebView's default long-press handling never runs.
            if (!canLongClick) {
                webView.setLongClickable(true);
                webView.setOnLongClickListener(v -> true);
            }
        }
    }

    private void loadUrl(String url) {
        // 日志中不输出带会话参数的查询串
        String logUrl = url != null && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url;
        Logger.logFormat("InkeWebActivity WebView loadUrl:%s", logUrl);

        loading_nocontent.setVisibility(View.GONE);

        webView.loadUrl(url);
    }

    /**
     * Pages opened with source "from_check_certification" log the user out and show the
     * session-expired screen instead of going back. Otherwise each press goes back one page in web
     * history, and only when no history is left does the activity close, first opening home if the
     * page asked for it. Any exception is printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed.......");
        try {
            if ("from_check_certification".equals(webKitParam.getFrom())) {
                UserManager.getInstance().logout();
                ServiceLocator.get(ContextActions.class).show(this, "SESSION_EXPIRE");
            } else {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                }
                if (mBackHomepage) { //返回到首页
                    RouterComponent.INSTANCE.navigateHome(this);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here and routed to onBackPressed, so it always gets the
        // history-aware handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        Logger.log("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the chrome client; progress is posted to the handler under UPDATE_PROGRESS rather
     * than applied here.
     */
    @Override
    public void onProgressChanged(int progress) {
        Message msg = new Message();
        msg.what = InKeWebHandle.UPDATE_PROGRESS;
        Bundle data = new Bundle();
        data.putInt("newProgress", progress);
        msg.setData(data);
        mInKeWebHandle.sendMessage(msg);
    }

    @Override
    public void onReceivedTitle(String title) {

        // Only page titles received while no preset title exists are forwarded; empty titles are
        // dropped.
        if (mInKeWebHandle != null) {
            if (isNeedChangeTitle && !StringUtils.isEmpty(title)) {
                Message msg = new Message();
                msg.what = InKeWebHandle.UPDATE_TITLE;
                Bundle data = new Bundle();
                data.putString("title", title);
                msg.setData(data);
                mInKeWebHandle.sendMessage(msg);
            }
        }
    }

    @Override
    public void followAnchor() {

    }

    @Override
    public void jsClosePage() {
        finish();
    }

    /**
     * Shows the login screen, snapshots the current "uid=..." and "sid=..." strings, and registers
     * a one-shot listener. After a successful login it decodes the page-supplied URL, swaps the
     * old pairs for the new ones and isLogin=0 for isLogin=1, then reloads. If uid was 0 before
     * and 123 after, "…?uid=0&isLogin=0" reloads as "…?uid=123&isLogin=1".
     */
    @Override
    public void jsLogin(InkeJsLoginModel model) {
        ServiceLocator.get(ContextActions.class).show(AppContext.getContext(), "WEB");
        Func0 uidParam = () -> "uid=".concat(String.valueOf(UserManager.getInstance().getUid()));
        Func0 sidParam = () -> "sid=".concat(String.valueOf(UserManager.getInstance().getSid()));
        Func0 loginParam = () -> "isLogin=1";
        String oldUid = (String) uidParam.call();
        String oldSid = (String) sidParam.call();
        LoginListener loginListener = new LoginListener() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                // If the login ends without a logged-in user, nothing reloads and the listener
                // stays registered for a later login.
                if (!UserManager.getInstance().isLoggedIn()) {
                    return;
                }
                String url = model.data.url;
                try {
                    // A decoding failure leaves the URL as received.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // 登录后替换页面地址中的uid、sid和登录状态
                String newUid = (String) uidParam.call();
                String newSid = (String) sidParam.call();
                String loginState = (String) loginParam.call();
                String newUrl = url.replace(oldUid, newUid).replace(oldSid, newSid).replace("isLogin=0", loginState);
                if (mWebviewClient != null) {
                    mWebviewClient.setNeedClearHistory(true);
                }
                loadUrl(newUrl);
                // Removing itself after the reload makes the listener fire once.
                UserManager.getInstance().removeLoginListener(this);
            }
        };
        // Replacing any earlier listener keeps only one pending reload per activity.
        if (mLoginListener != null) {
            UserManager.getInstance().removeLoginListener(mLoginListener);
        }
        mLoginListener = loginListener;
        UserManager.getInstance().addLoginListener(loginListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                onBackPressed();
                break;
            case R.id.title_iv_close:
                finish();
                break;
            // The no-content view acts as a retry button, reloading the web view's original URL.
            case R.id.loading_nocontent:
                if (webView != null) {
                    webView.loadUrl(webView.getOriginalUrl());
                }
                break;
            // The text button does nothing until the page has configured it through
            // setRightButton.
            case R.id.rightBtn:
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                }
                break;
            // Before the page configures the right button, the share icon opens the native dialog
            // with share content the page set earlier; nothing happens if none was set.
            case R.id.share_btn_share:
                if (isJsSetInfo) {
                    webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')");
                } else {
                    shareAndMaiDian();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches each result by request code: the Weibo SSO code to the SSO handler, QQ and QZone
     * share codes to qqShareListener, and request code 1 with RESULT_OK reloads the page. Every
     * result also goes to the chrome client.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 微博SSO授权回调
        if (requestCode == 32973) {
            try {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            // QQ share data is handled only when the share activity returned OK, while QZone
            // results are passed on whatever the result code.
            if (resultCode == Constants.ACTIVITY_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }

        if (requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqShareListener);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    webView.reload();
                    break;
            }
        }
        if (null != mInKeWebChromeClient) {
            mInKeWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Reports QQ and QZone share outcomes to the page through callbackH5ShareResult and toasts
     * only for config platforms 0 and 1; other platform values get no toast.
     */
    public IUiListener qqShareListener = new IUiListener() {
        // Time of the last success that showed a toast, -1 until the first.
        public long lastShareTime = -1;

        @Override
        public void onCancel() {
            callbackH5ShareResult(false);
            switch (ShareSdk.getConfig().platform) {
                case 0:
                    ToastUtil.show(AppContext.getString(2131821140));
                    break;
                case 1:
                    ToastUtil.show(AppContext.getString(2131821140));
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
            callbackH5ShareResult(true);

            long currentTime = System.currentTimeMillis();

            // The page hears of every completion above, but a success within 300 ms of the last
            // toasted one shows no toast. With successes at 1000, 1200 and 1400 ms, the first and
            // third toast: a skipped success doesn't move lastShareTime, so the third is 400 ms
            // past it.
            if (-1 != lastShareTime && ((currentTime - lastShareTime) < 300)) {
                return;
            }

            lastShareTime = System.currentTimeMillis();
            switch (ShareSdk.getConfig().platform) {
                case 0:
                    ToastUtil.show(AppContext.getString(2131821178));
                    break;
                case 1:
                    ToastUtil.show(AppContext.getString(2131821178));
                    break;
            }
        }

        @Override
        public void onError(UiError error) {
            callbackH5ShareResult(false);
            switch (ShareSdk.getConfig().platform) {
                case 0:
                    ToastUtil.show(AppContext.getString(2131821149));
                    break;
                case 1:
                    ToastUtil.show(AppContext.getString(2131821149));
                    break;
            }
        }
    };

    /**
     * Static, so it holds no implicit reference to the activity; the WeakReference lets a
     * destroyed activity be collected, and messages that arrive after that are dropped. Each
     * message code maps to one private UI method of the activity.
     */
    public static class InKeWebHandle extends Handler {
        public static final int UPDATE_TITLE = 1;
        public static final int UPDATE_PROGRESS = 2;
        public static final int HIDE_LOADING = 3;
        public static final int SHOW_LOADING = 4;
        public static final int FINISH = 5;
        public static final int SHOW_CLOSE_BTN = 6;
        public WeakReference<InKeWebActivity> mWeakReference;

        public InKeWebHandle(InKeWebActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mWeakReference != null && mWeakReference.get() != null) {
                InKeWebActivity inKeWebActivity = mWeakReference.get();

                // Only title and progress messages carry data; the other codes ignore it.
                Bundle md = msg.getData();
                switch (msg.what) {
                    case SHOW_CLOSE_BTN:
                        inKeWebActivity.showCloseBtn();
                        break;
                    case UPDATE_TITLE:
                        if (md != null) {
                            String title = md.getString("title");
                            if (!TextUtils.isEmpty(title)) {
                                inKeWebActivity.updateTitle(title);
                            }
                        }
                        break;
                    case UPDATE_PROGRESS:
                        if (md != null) {
                            inKeWebActivity.updateProgress(md.getInt("newProgress"));
                        }

                        break;
                    case HIDE_LOADING:
                        inKeWebActivity.hideLoading();
                        break;
                    case SHOW_LOADING:
                        inKeWebActivity.showLoading();
                        break;
                    case FINISH:
                        inKeWebActivity.finish();
                        break;
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Scales progress by 100 onto the 10000 max: 45 draws at 4500, and 100 reaches 10000, which
     * hides the bar. Only ViewType 4 shows it; any other type hides it on every update.
     */
    private void updateProgress(int progress) {
        if (loading_progress != null && showProgressBar) {
            if (ViewType == 4) {
                int realProgress = progress * 100;
                if (realProgress == loading_progress.getMax()) {
                    loading_progress.setVisibility(View.GONE);
                } else {
                    loading_progress.setVisibility(View.VISIBLE);
                    loading_progress.setProgress(realProgress);
                }
            } else {
                loading_progress.setVisibility(View.GONE);
            }
        }
    }

    private void updateTitle(String title) {
        if (txt_title == null) {
            return;
        }
        if (!StringUtils.isEmpty(title)) {
            txt_title.setText(title);
        }
    }

    private void showLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loading_progress != null && showProgressBar) {
            loading_progress.setVisibility(View.GONE);
        }
    }

    /**
     * The close icon shows only while the web view has history to go back through; the isShown
     * checks skip redundant visibility changes.
     */
    private void showCloseBtn() {
        if (webView != null) {
            if (webView.canGoBack()) {
                if (mImageClose != null && !mImageClose.isShown()) {
                    mImageClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (mImageClose != null && mImageClose.isShown()) {
                    mImageClose.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The loading, finish and close-button callbacks all post to the handler instead of touching
     * views directly.
     */
    @Override
    public void onStartLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(InKeWebHandle.SHOW_LOADING);
        }
    }

    @Override
    public void onHideLoading() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(InKeWebHandle.HIDE_LOADING);
        }
    }

    @Override
    public void onFinish() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(InKeWebHandle.FINISH);
        }
    }

    @Override
    public void onResponse(WeiboBaseResponse baseResp) {
    }

    @Override
    public void onWbShareCancel() {
        WeiboShareCallbacks.handleCancel(this);
    }

    @Override
    public void onWbShareFail() {
        WeiboShareCallbacks.handleFail(this);
    }

    @Override
    public void onWbShareSuccess() {
        WeiboShareCallbacks.handleSuccess(this);
    }

    /**
     * Hides both right-side controls; INVISIBLE keeps their space in the layout.
     */
    @Override
    public void onInitTitlebar() {
        right_txt.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShowCloseBtn() {
        if (mInKeWebHandle != null) {
            mInKeWebHandle.sendEmptyMessage(InKeWebHandle.SHOW_CLOSE_BTN);
        }
    }

    /**
     * A new dialog replaces mShareDialog each time, and callbackH5ShareResult reads it to learn
     * the chosen platform. With null content the dialog is created but not shown; a failed show is
     * printed and ignored.
     */
    private void gotoWebShareDialog(Activity activity, ShareContent entity) {
        if (activity == null) return;
        mShareDialog = new UrlShareDialog(activity);
        if (entity != null) {
            mShareDialog.setShareItem(entity);
            try {
                mShareDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty URL doesn't overwrite the last stored share URL.
     */
    @Override
    public void onLoadShareUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            shareUrl = url;
        }
    }

    /**
     * Share content set by the page; setShareInfo reuses and overwrites it, and the share icon
     * shares it.
     */
    public ShareContent mEntity; // 为分享设计的

    @Override
    public void onNeedBackHomePage(boolean isBack) {
        mBackHomepage = isBack;
    }

    @Override
    public void killOnPause() {
        killOnPause = true;
    }

    @Override
    public void updateLivePreInfo(LivePreInfo livePreInfo) {
        LivePreInfo.LivePreData preData = livePreInfo.data;
    }

    /**
     * Starts WeChat authorization when the app is installed and toasts otherwise; the code comes
     * back later as a LoginActionEvent, handled below, which passes it to the page.
     */
    @Override
    public void setWXEmpowerModel(WxEmpowerModel wxEmpowerModel) {
        boolean isInstalled = WXAccount.getInstance(this).isWxAppInstalled();
        if (!isInstalled) {
            ToastHelper.show(this, AppContext.getString(2131821147));
        } else {
            WXAccount.getInstance(this).sendAuthRequest();
        }
    }

    /**
     * Missing title data clears the title instead of leaving the old one.
     */
    @Override
    public void setTopTitle(TopTitle topTitle) {
        if (null != topTitle && null != topTitle.titleData) {
            txt_title.setText(topTitle.titleData.text);
        } else {
            txt_title.setText("");
        }
    }

    /**
     * Copies the page's share fields into the reused mEntity and opens the share dialog at once;
     * shareInfo.shareImage must be non-null. Unlike shareAndMaiDian(), this path leaves the
     * red-pocket flag as it is.
     */
    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        if (this.mEntity == null) {
            mEntity = new ShareContent();
        }
        mEntity.title = shareInfo.shareImage.title;
        mEntity.imageUrl = shareInfo.shareImage.imageUrl;
        mEntity.targetUrl = shareInfo.shareImage.targetUrl;
        mEntity.summary = shareInfo.shareImage.summary;

        mEntity.imageUrls = shareInfo.shareImage.imageUrls;
        mEntity.referrer = shareInfo.shareImage.referrer;
        mEntity.richItems = shareInfo.shareImage.richItems;

        shareAndMaiDian(mEntity);
    }

    /**
     * Type 1 shows the icon button and type 0 the text button with the page's text; other types
     * change neither, though the page still takes over clicks.
     */
    @Override
    public void setRightButton(RightButtonInfo buttonInfo) {
        isJsSetInfo = true;
        if (buttonInfo.buttonData.type == 1) {
            right_txt.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.VISIBLE);
        } else if (buttonInfo.buttonData.type == 0) {
            rightBtn.setVisibility(View.INVISIBLE);
            right_txt.setVisibility(View.VISIBLE);
            right_txt.setText(buttonInfo.buttonData.text);
        }
    }

    /**
     * Native share from the title bar: clears the red-pocket flag so WxShareListener doesn't track
     * the outcome as a red-pocket share, and tags the content with the page source.
     */
    public void shareAndMaiDian() {
        if (null == mEntity) {
            return;
        }
        isRedPocketShare = false;
        mEntity.extraText = mSoucreFrom;
        gotoWebShareDialog(this, mEntity);
    }

    /**
     * Same tagging as above but keeps the red-pocket flag, so a share after
     * setShareRedPocketImageInfo is still tracked.
     */
    public void shareAndMaiDian(ShareContent entity) {
        if (null == entity) {
            return;
        }
        entity.extraText = mSoucreFrom;
        gotoWebShareDialog(this, entity);
    }

    /**
     * EventBus delivers these onEventMainThread methods on the main thread while the activity is
     * registered.
     */
    public void onEventMainThread(ShareEvent shareEvent) {
        if (shareEvent == null) return;
        shareEvent.handle();
    }

    /**
     * Handles only the "get_weixin_code" action: the auth code from the extras goes to the page as
     * a bindWeChatResult action, and a missing bundle sends nothing.
     */
    public void onEventMainThread(LoginActionEvent event) {
        if (event == null) return;
        if (event.action.equals("get_weixin_code")) {
            Bundle bundle = event.extras;
            if (bundle != null) {
                String wxCode = bundle.getString("_wxapi_sendauth_resp_token");
                JSResultWXCertificationModel result = new JSResultWXCertificationModel();
                result.action = "bindWeChatResult";
                result.data = new JSResultWXCertificationModel.JSResultData();
                result.data.code = wxCode;
                // Here the JSON is passed as a bare object argument, not inside the quoted string
                // used by the other sendInkeJsInfo calls.
                String message = "javascript:sendInkeJsInfo(" + JsonUtils.toJson(result) + ")";
                webView.loadUrl(message);
            }
        }
    }

    public void onEventMainThread(ShareToWxEvent shareToWxEvent) {
        if (null != shareToWxEvent) {
            isShareToWx = shareToWxEvent.shareToWx;
        }
    }

    /**
     * Forwards the phone-binding code and message to the page as bindPhoneResult.
     */
    public void onEventMainThread(PhoneBindResultEvent event) {
        JSResultModel result = new JSResultModel();
        result.action = "bindPhoneResult";
        result.data = new JSResultModel.JSResultData();
        result.data.code = event.code;
        result.data.message = event.msg;

        String message = "javascript:sendInkeJsInfo(" + JsonUtils.toJson(result) + ")";
        webView.loadUrl(message);
    }

    public void onEventMainThread(AlipayInstalledEvent event) {
        // The event code is inserted as a bare JSON number.
        String message = "javascript:sendInkeJsInfo('{\"action\":\"isAlipayInstalled\",\"data\":{\"code\":" + event.code + "}}')";
        webView.loadUrl(message);
    }


    /**
     * 调用webPage的分享接口(h5)
     */
    public void callbackH5ShareResult(boolean isSuccess) {
        // Nothing is sent unless a share dialog exists. Its share type picks the platform name (1
        // qq, 2 qzone, 3 wechat, 4 moments, 5 weibo), with result 1 for success and 0 otherwise;
        // any other type sends nothing.
        if (webView != null && mShareDialog != null) {
            if (isSuccess) {
                switch (mShareDialog.getShareType()) {
                    case 1: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qq\"}}')");
                    }
                    break;
                    case 2: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"qzone\"}}')");
                    }
                    break;
                    case 3: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"wechat\"}}')");
                    }
                    break;
                    case 4: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"moments\"}}')");
                    }
                    break;
                    case 5: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":1,\"platform\":\"weibo\"}}')");
                    }
                    break;
                }
            } else {
                switch (mShareDialog.getShareType()) {
                    case 1: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qq\"}}')");
                    }
                    break;
                    case 2: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"qzone\"}}')");
                    }
                    break;
                    case 3: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"wechat\"}}')");
                    }
                    break;
                    case 4: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"moments\"}}')");
                    }
                    break;
                    case 5: {
                        webView.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"shareUrl\",\"data\":{\"result\":0,\"platform\":\"weibo\"}}')");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Receives share status codes from ErrorReporter under event code 50000. Status 1 reports
     * success to the page, while 2, 3, 4, -1, -3 and -5 report failure; any other status does
     * nothing. For red-pocket shares each outcome is also tracked, with result "0" on success and
     * "-1" otherwise, on the channel chosen by isShareToWx.
     */
    public class WxShareListener implements MessageListener {

        @Override
        public void handleMessage(int eventCode, int statusCode, int flag, Object eventObj) {
            switch (statusCode) {
                case 3:
                case 4:
                case -1:
                case -3:
                case -5:
                    // Failures track the event object's text as the description, while status 2
                    // uses a string resource instead.
                    if (isRedPocketShare && null != shareRedPocketImageData) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "-1", eventObj + "");
                    }
                    callbackH5ShareResult(false);
                    break;

                case 1:

                    // Success notifies the page before tracking, whereas failures track first;
                    // both steps run either way.
                    callbackH5ShareResult(true);

                    if (isRedPocketShare && null != shareRedPocketImageData) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "0", "");
                    }
                    break;
                case 2:
                    if (isRedPocketShare && null != shareRedPocketImageData) {
                        setEndShare(getUrl(), isShareToWx ? weixin : "weixin_zone", "-1", AppContext.getString(2131821140));
                    }
                    callbackH5ShareResult(false);
                    break;
            }
        }

        /**
         * Falls back to an empty string so setEndShare never encodes null.
         */
        private String getUrl() {
            return null != shareRedPocketImageData && null != shareRedPocketImageData.url && !TextUtils.isEmpty(shareRedPocketImageData.url) ? shareRedPocketImageData.url : "";
        }

        /**
         * Tracks the URL-encoded link; if encoding fails or yields an empty string, the raw URL is
         * used.
         */
        public void setEndShare(String url, String channel, String resultCode, String description) {
            String encodeUrl = "";
            try {
                encodeUrl = URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ShareTracker.trackShareResult(StringUtils.isEmpty(encodeUrl) ? url : encodeUrl, 0, channel, resultCode, description, "");
        }
    }

    /**
     * Stamps the page source on the red-pocket data and marks later WxShareListener outcomes for
     * tracking until a native title-bar share clears the flag. A null share or image leaves the
     * previous state.
     */
    @Override
    public void setShareRedPocketImageInfo(RedPocketShare redPocketShare) {

        if (null != redPocketShare && null != redPocketShare.redPocketImage) {

            redPocketShare.redPocketImage.source = mSoucreFrom;

            shareRedPocketImageData = redPocketShare.redPocketImage;

            isRedPocketShare = true;
        }
    }

    /**
     * The isRegistered check keeps EventBus from registering this activity twice. The WeChat share
     * listener is created once and added under event code 50000, the same code removeEventListener
     * uses in onDestroy.
     */
    private void registerEventListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mWxShareListener == null) {
            mWxShareListener = new WxShareListener();
        }
        ErrorReporter.getInstance().addListener(50000, mWxShareListener);
    }

    /**
     * Undoes registerEventListener; nulling the listener lets a later registration create a fresh
     * one.
     */
    private void removeEventListener() {
        EventBus.getDefault().unregister(this);
        ErrorReporter.getInstance().removeListener(50000, mWxShareListener);
        mWxShareListener = null;
    }

}
