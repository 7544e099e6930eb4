package app.core.common.account.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;

import java.util.concurrent.CopyOnWriteArrayList;

import app.base.framework.module.user.LoginListener;
import app.common.lib.json.JsonUtils;
import lib.base.common.core.utils.AppContext;

/**
 * The signed-in account: its user id and session, kept in the app's preferences so that they
 * survive a restart, with the user's profile and the last login result. Listeners are told after
 * a login and before a logout. How the account signed in (the login type) outlives a logout, so
 * that the login screen can offer it again.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private final CopyOnWriteArrayList<LoginListener> loginListeners = new CopyOnWriteArrayList<>();

    private int uid;
    private String sid = "";
    private boolean loaded;
    private UserModel user;
    private LoginResultModel loginResult;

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
            user = JsonUtils.fromJson(prefs().getString("user", null), UserModel.class);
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

    /** Keeps a login result and signs its account in. */
    public void saveLoginResult(LoginResultModel result) {
        synchronized (this) {
            loginResult = result;
        }
        login(result.uid, result.session);
    }

    public void setLoginResult(LoginResultModel result) {
        saveLoginResult(result);
    }

    /** The last login result of this run, null before one. */
    public synchronized LoginResultModel getUserInfo() {
        return loginResult;
    }

    /** Keeps the signed-in user's profile, and its name and portrait for the login screen. */
    public void saveUser(UserModel user) {
        synchronized (this) {
            load();
            this.user = user;
            prefs().edit().putString("user", JsonUtils.toJson(user)).apply();
        }
        LoginTypeModel type = getLoginType();
        if (type != null && user != null) {
            type.loginName = user.nick;
            type.loginPortrait = user.portrait;
            type.loginGender = user.gender;
            setLoginType(type);
        }
    }

    public void setUser(UserModel user) {
        saveUser(user);
    }

    public synchronized UserModel getUser() {
        load();
        return user;
    }

    private SharedPreferences loginTypePrefs() {
        return AppContext.getContext().getSharedPreferences("login_type", Context.MODE_PRIVATE);
    }

    /** How the account last signed in; null when none or after it was reset. */
    public LoginTypeModel getLoginType() {
        return JsonUtils.fromJson(loginTypePrefs().getString("type", null), LoginTypeModel.class);
    }

    public LoginTypeModel getLoginInfo() {
        return getLoginType();
    }

    public void setLoginType(LoginTypeModel type) {
        loginTypePrefs().edit().putString("type", type == null ? null : JsonUtils.toJson(type)).apply();
    }

    /** The app key the app names itself by to the backend (the placeholder the host config request sends too). */
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Whether a file may not be deleted because it is open; the app marks no file so, so none is. */
    public boolean isFileInUse(String path) {
        return false;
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
        user = null;
        loginResult = null;
        prefs().edit().clear().apply();
    }

    public void clearSession() {
        clear();
    }

    public void clearLoginState() {
        clear();
    }

    public void clearUser() {
        clear();
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.addIfAbsent(listener);
    }

    public void removeLoginListener(LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void addLoginStatusListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void removeLoginStatusListener(LoginListener listener) {
        removeLoginListener(listener);
    }
}
