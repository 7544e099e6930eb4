/*
 * Keeps a per-user "shown" flag in memory and in the default Pickle store, and logs each change.
 * The singleton is created when the holder class is first used, and it loads the flag for the
 * current uid. markShow persists true. reloadLocal re-reads the flag, so after the uid changes it
 * picks up that user's value.
 */
package j.g.b.safety;

import com.quavatro.ingkee.mechanism.config.Pickles;

import com.quavatro.ingkee.logger.Logger;
import app.core.common.account.user.UserManager;

public class UserSafetyProtocol {

    public boolean mIsShow = false;

    public static class InstanceHolder {
        public static final UserSafetyProtocol INSTANCE = new UserSafetyProtocol();

        public static UserSafetyProtocol getInstance() {
            return INSTANCE;
        }
    }

    public UserSafetyProtocol() {
        reloadLocal();
    }

    public static UserSafetyProtocol getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void reloadLocal() {
        mIsShow = Pickles.getDefaultPickle().get(getKey(), false);
        logState("mIsShow:" + mIsShow);
    }

    public void markShow() {
        mIsShow = true;
        Pickles.getDefaultPickle().put(getKey(), true);
        logState("mIsShow:" + mIsShow);
    }

    // The flag is stored per user
    private String getKey() {
        // The uid is appended with no separator, so uid 42 gives the constant prefix followed
        // directly by 42.
        StringBuilder builder = new StringBuilder("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW");
        builder.append(UserManager.getInstance().getUid());
        return builder.toString();
    }

    public final void logState(String msg) {
        Logger.logWithTag("UserSafetyProtocol ", msg);
    }
}
