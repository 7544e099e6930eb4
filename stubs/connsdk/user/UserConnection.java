// Stand-in for the long-connection SDK (not served): the user's own connection: logs in with the user's info, then gets what is pushed to the user.
package connsdk.user;

import com.inke.conn.core.uint.UInt16;

import connsdk.ConnConfig;
import connsdk.ConnManager;
import connsdk.core.BaseConnection;
import connsdk.core.app.ConnAppConfig;
import connsdk.core.protocol.login.LoginResult;

import org.json.JSONObject;

public class UserConnection extends BaseConnection {
    public static final UInt16 LOGIN = UInt16.of(0x001);
    /** The user info it logs in with. */
    public volatile String userInfo = "";

    protected UserConnection(ConnAppConfig appConfig) {
        super(appConfig);
    }

    public static UserConnection create(ConnAppConfig appConfig, boolean autoLogin) {
        return new UserConnection(appConfig);
    }

    public void login(ConnConfig config, String userInfo) {
        this.userInfo = userInfo;
        JSONObject body = ConnManager.parse(userInfo);
        try {
            body.put("app_id", appConfig.appId);
        } catch (org.json.JSONException ignored) {
        }
        open(config.uaAddressProvider::get, config.connectTimeout, config.loginTimeout, 1, LOGIN, body);
    }

    @Override
    protected void onOpened(int code, long cost) {
        event(new LoginResult(code, cost));
    }

    @Override
    protected void onPush(JSONObject body) {
        ConnManager.getInstance().dispatch(body);
    }
}
