/*
 * Passes a page's progress and title to WebPageCallback, and serves file inputs by launching the
 * chooser intent that WebView builds. The page's callback stays in fileCallback until the screen
 * forwards its activity result to onActivityResult, which answers the page and clears the field.
 */
package app.core.main.ui.widget.webkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Passes the page's progress and title to the screen, and lets a page pick a file. */
public class InKeWebChromeClient extends WebChromeClient {
    private static final int REQUEST_FILE = 2001;
    private final Activity activity;
    private final WebPageCallback callback;
    private ValueCallback<Uri[]> fileCallback;

    public InKeWebChromeClient(Activity activity, WebPageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.onReceivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        fileCallback = filePathCallback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            fileCallback = null;
            // Returning false tells WebView that this client will not answer filePathCallback.
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || fileCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled pick, which tells the page that no file was
        // chosen.
        fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }
}
