package app.core.common.account.user;

/**
 * The logged-in user: uid and session id, 0 and "" while nobody is logged in. A minimal form for
 * the network layer; the account area fills in the login itself.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private volatile int uid;
    private volatile String sid = "";

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public int getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public boolean isLogin() {
        return uid != 0;
    }
}
