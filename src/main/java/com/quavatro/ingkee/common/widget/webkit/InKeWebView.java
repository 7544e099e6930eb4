/*
 * Sets up a web view with JavaScript and DOM storage on, plus a bridge object the page calls by
 * name. A page's postMessage arrives off the main thread and is reposted to the main handler.
 * There, dispatch parses the action and calls the matching JsListener method with the message
 * mapped onto a model class. The listener is read only at dispatch time, so one set later still
 * gets messages already queued, and messages handled before any is set are dropped.
 */
package com.quavatro.ingkee.common.widget.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel;

import app.common.lib.json.JsonUtils;
import app.core.main.ui.widget.webkit.JsListener;
import app.core.main.ui.widget.webkit.bridge.model.LivePreInfo;
import app.core.main.ui.widget.webkit.bridge.model.RedPocketShare;
import app.core.main.ui.widget.webkit.bridge.model.RightButtonInfo;
import app.core.main.ui.widget.webkit.bridge.model.ShareInfo;
import app.core.main.ui.widget.webkit.bridge.model.TopTitle;
import app.core.main.ui.widget.webkit.bridge.model.WxEmpowerModel;
import app.core.main.ui.widget.webkit.event.AlipayInstalledEvent;
import de.greenrobot.event.EventBus;

/**
 * The web view of the app's H5 pages. A page talks to the app through the JS bridge
 * ({@code window.InkeJsBridge.postMessage('{"action":...,"data":{...}}')}); each action goes to the
 * {@link JsListener} on the main thread, and the app answers through the page's
 * {@code sendInkeJsInfo}.
 */
public class InKeWebView extends WebView {
    public static final String BRIDGE_NAME = "InkeJsBridge";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Handler main = new Handler(Looper.getMainLooper());
    private JsListener jsListener;

    public InKeWebView(Context context) {
        super(context);
        init();
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Bridge is an inner class, so each instance holds this web view and reaches its main
        // handler and dispatch.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setJsListener(JsListener listener) {
        jsListener = listener;
    }

    /** What the page sees as window.InkeJsBridge; called on the web view's own thread. */
    public class Bridge {
        @JavascriptInterface
        public void postMessage(final String json) {
            // Reposting keeps every listener call on the main thread; the JSON string is passed on
            // unparsed.
            main.post(() -> dispatch(json));
        }
    }

    void dispatch(String json) {
        JsListener listener = jsListener;
        if (listener == null || json == null) {
            return;
        }
        JsonObject message;
        String action;
        try {
            // Malformed JSON, a root that is not an object, or an action that is not a string
            // throws a RuntimeException, and the message is dropped. A missing action becomes ""
            // and falls to default.
            message = JsonParser.parseString(json).getAsJsonObject();
            action = message.has("action") ? message.get("action").getAsString() : "";
        } catch (RuntimeException e) {
            return;
        }
        switch (action) {
            case "closePage":
                listener.jsClosePage();
                break;
            case "login":
                // Each model gets the whole message string, action included, so it reads its
                // fields from under "data" itself, as InkeJsLoginModel does.
                listener.jsLogin(JsonUtils.fromJson(json, InkeJsLoginModel.class));
                break;
            case "setTopTitle":
                listener.setTopTitle(JsonUtils.fromJson(json, TopTitle.class));
                break;
            case "setShareInfo":
                listener.setShareInfo(JsonUtils.fromJson(json, ShareInfo.class));
                break;
            case "setRightButton":
                listener.setRightButton(JsonUtils.fromJson(json, RightButtonInfo.class));
                break;
            case "setRedPocketShare":
                listener.setShareRedPocketImageInfo(JsonUtils.fromJson(json, RedPocketShare.class));
                break;
            case "wxEmpower":
                listener.setWXEmpowerModel(JsonUtils.fromJson(json, WxEmpowerModel.class));
                break;
            case "livePreInfo":
                listener.updateLivePreInfo(JsonUtils.fromJson(json, LivePreInfo.class));
                break;
            case "backHomePage":
                // Only this action reads data here. isBack is passed as true only when data exists
                // and holds a true isBack, so {"action":"backHomePage"} passes false.
                JsonObject data = message.getAsJsonObject("data");
                listener.onNeedBackHomePage(data != null && data.has("isBack") && data.get("isBack").getAsBoolean());
                break;
            case "killOnPause":
                listener.killOnPause();
                break;
            case "followAnchor":
                listener.followAnchor();
                break;
            case "isAlipayInstalled":
                // This answer goes out as an EventBus event rather than through the listener: 1
                // when the package is installed, 0 when not.
                EventBus.getDefault().post(new AlipayInstalledEvent(isInstalled(ALIPAY_PACKAGE) ? 1 : 0));
                break;
            // Unknown actions are ignored.
            default:
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which maps to
     * false.
     */
    private boolean isInstalled(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
