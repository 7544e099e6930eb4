// Stand-in for the long-connection SDK (not served): what the app sets up the connections with.
package connsdk;

import connsdk.broadcast.BroadcastConnection;
import connsdk.core.address.HostAddress;
import connsdk.core.app.ConnAppConfig;
import connsdk.core.env.ConnEnvironment;
import connsdk.core.util.ConnLog;
import connsdk.user.UserConnection;

public final class ConnConfig {
    public interface BroadcastConnFactory {
        BroadcastConnection create(ConnAppConfig appConfig);
    }

    public interface UserConnFactory {
        UserConnection create(ConnAppConfig appConfig, boolean autoLogin);
    }

    public interface UaAddressProvider {
        HostAddress get();
    }

    public interface SaAddressProvider {
        HostAddress get(int slot);
    }

    public interface UserInfoProvider {
        /** The signed-in user as JSON, with its "uid". */
        String get();
    }

    public final ConnAppConfig appConfig;
    public final ConnEnvironment environment;
    public BroadcastConnFactory broadcastConnFactory;
    public UserConnFactory userConnFactory;
    /** Seconds between two heartbeats of the user connection. */
    public int ignoreInterval;
    public int healthThreshold;
    /** Milliseconds. */
    public int connectTimeout;
    public int saConnectTimeout;
    public int handshakeTimeout;
    public int loginTimeout;
    public int subscribeTimeout;
    public UaAddressProvider uaAddressProvider;
    public SaAddressProvider saAddressProvider;
    public UserInfoProvider userInfoProvider;
    public ConnLog logger;

    public ConnConfig(ConnAppConfig appConfig, ConnEnvironment environment) {
        this.appConfig = appConfig;
        this.environment = environment;
    }
}
