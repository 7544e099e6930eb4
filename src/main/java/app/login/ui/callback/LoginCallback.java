package app.login.ui.callback;

import android.view.View;

import com.quavatro.ingkee.entity.account.LoginResultModel;

import java.util.List;

/** The login screen, as the sign-in controller reports to it. */
public interface LoginCallback {
    /** A sign-in of [type] was sent to the backend. */
    void onLoginStart(String type);

    /** The screen's own views to lay over the one-tap authorisation page. */
    List<View> getCustomViews();

    void onLoginSuccess(LoginResultModel result, String type);

    void onLoginFailed(LoginResultModel result, String type);
}
