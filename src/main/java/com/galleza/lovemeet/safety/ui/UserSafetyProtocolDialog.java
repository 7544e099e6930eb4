/*
 * Shows a dialog with a web page above two buttons and sends back presses through the web view's
 * history first. The constructor loads the page and wires both buttons to onClick. One button
 * records the choice via UserSafetyProtocol and closes; the other closes, logs the user out and
 * hides through ContextActions, first finishing the owning activity when it is still reachable.
 */
package com.galleza.lovemeet.safety.ui;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.galleza.lovemeet.R;
import com.quavatro.ingkee.base.ui.dialog.CommonDialog;

import lib.base.common.core.utils.AppContext;
import com.quavatro.ingkee.logger.Logger;
import app.registry.ServiceLocator;
import app.registry.callback.ContextActions;
import app.core.common.account.user.UserManager;
import j.g.b.safety.UserSafetyProtocol;

import java.lang.ref.SoftReference;

public class UserSafetyProtocolDialog extends CommonDialog implements View.OnClickListener {
    public SoftReference<Activity> activityRef;
    public WebView webView;

    @Override
    public void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = (int)context.getResources().getDimension(2131165469);
        layoutParams.width = -1;
        window.setGravity(80);
        window.setAttributes(layoutParams);
        // The owner activity is only set when the passed context is an Activity; any other context
        // leaves it unset.
        if (context instanceof Activity)
            setOwnerActivity((Activity)context);
    }

    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed.......");
        try {
            // Back first walks the web view's history. Only when there is no history, or the view
            // is missing, does the dialog's own back handling run. Exceptions from either path are
            // printed and swallowed.
            if (webView == null || !webView.canGoBack()) {
                super.onBackPressed();
                return;
            }
            webView.goBack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case 2131296433:
                UserSafetyProtocol.getInstance().markShow();
                dismiss();
                break;

            // The activity is held softly and may already be cleared, so the hide call falls back
            // to the application context. When the activity is still there, it is finished first.
            case 2131296425:
                dismiss();
                UserManager.getInstance().logout();
                Context context;
                if (this.activityRef != null && this.activityRef.get() != null) {
                    context = (Context) this.activityRef.get();
                    ((Activity)context).finish();
                } else {
                    context = AppContext.getContext();
                }
                ServiceLocator.get(ContextActions.class).hide(context, "");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is sent to onBackPressed and consumed; other keys are logged and passed on.
        if (keyCode == 4) {
            onBackPressed();
            return true;
        }

        Logger.log("onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Over the given activity: the user agreement in the web view above the agree and decline
     * buttons.
     */
    public UserSafetyProtocolDialog(Activity activity) {
        super(activity);
        // A soft reference keeps the dialog from holding the activity strongly; onClick checks it
        // for null before use.
        activityRef = new SoftReference<>(activity);
        setContentView(R.layout.dialog_user_safety_protocol);
        webView = findViewById(R.id.safety_protocol_web);
        webView.loadUrl(activity.getString(R.string.url_inke_secret));
        findViewById(R.id.safety_protocol_agree).setOnClickListener(this);
        findViewById(R.id.safety_protocol_decline).setOnClickListener(this);
    }
}
