/*
 * On each call, takes a fresh snapshot of the signed-in user's uid and sid from UserManager. The
 * snapshot can be written as the JSON the long connection logs in with.
 */
package app.user.info;

import app.core.common.account.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user as the long connection logs in with it. */
public class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        UserManager manager = UserManager.getInstance();
        return new UserInfo(manager.getUid(), manager.getSid());
    }

    public static class UserInfo {
        public final int uid;
        public final String sid;

        UserInfo(int uid, String sid) {
            this.uid = uid;
            this.sid = sid;
        }

        public String toJson() {
            try {
                // Gives e.g. {"uid":12,"sid":"abc"}; a null sid leaves that key out, since
                // JSONObject.put removes it.
                return new JSONObject().put("uid", uid).put("sid", sid).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
