package app.login2;

import android.content.Context;

/** What the login screens ask of the app: go on after a login, open a web page, handle a ban. */
public interface LoginDelegate {
    void login(Context context, String loginType, boolean isBinding, String msg);

    void openWebPage(Context context, String url, String title);

    void onLoginCancel(Context context);

    void onAccountBan(Context context, int userId);
}
