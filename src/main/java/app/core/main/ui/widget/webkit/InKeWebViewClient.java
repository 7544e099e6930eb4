package app.core.main.ui.widget.webkit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galleza.lovemeet.RouterComponent;
import com.quavatro.ingkee.base.scheme.AppSchemeConfig;

/**
 * Tells the screen when a page starts and ends, and hands the app's own links
 * ({@code soulmatch://...}) to the router instead of loading them.
 */
public class InKeWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebPageCallback callback;
    private boolean needClearHistory;

    public InKeWebViewClient(Activity activity, WebPageCallback callback, String from) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The next loaded page becomes the first of the history (after a login reloads the page). */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(AppSchemeConfig.scheme + "://")) {
            RouterComponent.INSTANCE.route(activity, url, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onStartLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onHideLoading();
        callback.onLoadShareUrl(url);
        callback.onShowCloseBtn();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (needClearHistory) {
            needClearHistory = false;
            view.clearHistory();
        }
    }
}
