package app.core.common.account.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

import app.base.framework.module.user.LoginListener;
import lib.base.common.core.utils.AppContext;

/**
 * The signed-in account: its user id and session, kept in the app's preferences so that they
 * survive a restart. Listeners are told after a login and before a logout.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private final CopyOnWriteArrayList<LoginListener> loginListeners = new CopyOnWriteArrayList<>();

    private int uid;
    private String sid = "";
    private boolean loaded;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public static UserManager ins() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private synchronized void load() {
        if (!loaded) {
            loaded = true;
            uid = prefs().getInt("uid", 0);
            sid = prefs().getString("sid", "");
        }
    }

    public synchronized int getUid() {
        load();
        return uid;
    }

    public int uid() {
        return getUid();
    }

    public int getUserId() {
        return getUid();
    }

    public int userId() {
        return getUid();
    }

    public synchronized String getSid() {
        load();
        return sid;
    }

    public String getLoginSessionId() {
        return getSid();
    }

    public boolean isLogin() {
        return getUid() > 0 && !getSid().isEmpty();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** Keeps the account that just signed in and tells the listeners. */
    public void login(int uid, String sid) {
        synchronized (this) {
            loaded = true;
            this.uid = uid;
            this.sid = sid == null ? "" : sid;
            prefs().edit().putInt("uid", uid).putString("sid", this.sid).apply();
        }
        for (LoginListener listener : loginListeners) {
            listener.afterLogin();
        }
    }

    /** Tells the listeners, then forgets the account. */
    public void logout() {
        if (!isLogin()) {
            return;
        }
        for (LoginListener listener : loginListeners) {
            listener.beforeLogout();
        }
        clear();
    }

    /** Forgets the account without telling anyone. */
    public synchronized void clear() {
        loaded = true;
        uid = 0;
        sid = "";
        prefs().edit().clear().apply();
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.addIfAbsent(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }
}
