/*
 * Implements ContextActions by opening the login screens. The constructor keeps its delegate in a
 * static field and initializes LoginTracker with the given config. show and hide each start
 * LoginDialogActivity through a different static entry point. showWithTitle opens
 * PhoneLoginActivity with the given values as extras, and hideWithTitle hands its arguments to the
 * delegate's openWebPage.
 */
package app.login2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.launch.ActivityLauncher;
import app.login.track.LoginTrackConfig;
import app.login.track.report.LoginTracker;
import app.registry.callback.ContextActions;

import com.quavatro.tenon.login.ui.PhoneLoginActivity;
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity;

public class LoginNavigator implements ContextActions {

    /**
     * Static and shared across instances, so the most recently constructed navigator's delegate is
     * the one in use. While it is null, hideWithTitle does nothing.
     */
    public static LoginDelegate loginDelegate;
    public LoginNavigator(LoginDelegate delegate, LoginTrackConfig config) {
        LoginNavigator.loginDelegate = delegate;
        LoginTracker.init(config);
    }

    @Override
    public void show(Context context, String sid) {
        LoginDialogActivity.startLoginTask(context, sid);
    }

    @Override
    public void hide(Context context, String source) {
        LoginDialogActivity.startLogin(context, source);
    }

    @Override
    public void showWithTitle(final Context ctx, final String fromPhoneLogin, String phone) {
        Intent intent = new Intent(ctx, PhoneLoginActivity.class);
        intent.putExtra("FROM_PHONE_LOGIN", fromPhoneLogin);
        // The phone extra is added only when non-empty, so the receiving activity sees no
        // SET_PHONE_NUMBER key for a null or "" value.
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("SET_PHONE_NUMBER", phone);
        }
        ActivityLauncher.start(ctx, intent);
    }

    @Override
    public void hideWithTitle(Context ctx, final String fromPhoneLogin, String phone) {
        if (loginDelegate != null) {
            loginDelegate.openWebPage(ctx, fromPhoneLogin, phone);
        }
    }


}
