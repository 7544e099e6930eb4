/*
 * Configures the connection SDK. registerAll first calls registerSaConn, which fills a ConnConfig
 * with connection factories, timeouts scaled by 1000, host address providers and user info, then
 * hands it to ConnManager. It then calls registerUaConn, which installs an HTTP dispatch config
 * whose requester is wrapped in TimedSocketFactory. Both address providers go through nextAddress
 * and share slotCounter to rotate among hosts. The two factories give every new connection a
 * ConnPolicy plus tracking and log listeners.
 */
package app.conn.setup;

import lib.base.common.core.utils.AppContext;
import track.core.util.CollectionUtils;
import app.conn.host.ConnTimeouts;
import app.conn.host.HostRegistry;
import app.conn.host.SaUrls;
import app.conn.host.UaHost;
import app.user.info.UserInfoStore;
import connsdk.ConnConfig;
import connsdk.ConnManager;
import connsdk.broadcast.BroadcastConnection;
import connsdk.core.address.HostAddress;
import connsdk.core.app.ConnAppConfig;
import connsdk.core.env.ConnEnvironment;
import connsdk.core.policy.ConnPolicy;
import connsdk.ext.dispatch.http.DispatchListener;
import connsdk.ext.dispatch.http.HttpDispatchConfig;
import connsdk.ext.log.LogListener;
import connsdk.user.UserConnection;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接初始化
 * 分别初始化了跟sa和ua的长链，长链地址管理，统计等
 */
public class ConnInitializer {

    // 长连接服务的 app id
    public static final ConnAppConfig appConfig = ConnAppConfig.of(0L);

    /**
     * One counter for every nextAddress call, so picks from the ua host list and from each slot's
     * sa list all advance the same index.
     */
    public static final AtomicInteger slotCounter = new AtomicInteger(0);

    public static void registerSaConn() {

        ConnConfig config = new ConnConfig(appConfig, ConnEnvironment.DEFAULT);

        config.broadcastConnFactory = ConnInitializer::newBroadcastConnection;
        config.userConnFactory = ConnInitializer::newUserConnection;
        // Passed as stored, without the ×1000 scaling applied to the timeouts below.
        config.ignoreInterval = ConnTimeouts.ignoreIntervalTimeout.get();

        config.healthThreshold = 120;
        // Each ConnTimeouts value is multiplied by 1000, so a stored 10 becomes 10000.
        config.connectTimeout = ConnTimeouts.connectTimeout.get() * 1000;
        config.saConnectTimeout = ConnTimeouts.saConnectTimeout.get() * 1000;
        config.handshakeTimeout = ConnTimeouts.handshakeTimeout.get() * 1000;
        config.loginTimeout = ConnTimeouts.loginTimeout.get() * 1000;
        config.subscribeTimeout = ConnTimeouts.saSubscribeTimeout.get() * 1000;

        // The providers are lambdas, so UaHost and HostRegistry are asked for hosts again on every
        // call rather than once at setup.
        config.uaAddressProvider = () -> nextAddress(UaHost.getHosts());
        config.saAddressProvider = (slot) -> nextAddress(HostRegistry.getHostsForSlot(slot));
        config.userInfoProvider = () -> UserInfoStore.getInstance().getUserInfo().toJson();

        config.logger = new ConnLogger();

        // Runs last, after every field of config above has been set.
        ConnManager.getInstance().init(AppContext.get(), config);
    }

    public static void registerUaConn() {
        HttpDispatchConfig builder = new HttpDispatchConfig(SaUrls::pickSlotUrl);
        builder.connectTimeout = ConnTimeouts.saHttpConnectTimeout.get() * 1000;
        builder.readTimeout = ConnTimeouts.saHttpReadTimeout.get() * 1000;

        // Wraps the default requester provider so that each HTTP dispatch request passes through
        // TimedSocketFactory's start-time and success/failure hooks.
        builder.requesterProvider = new TimedSocketFactory(HttpDispatchConfig.DEFAULT_REQUESTER_PROVIDER);

        HttpDispatchConfig.install(builder);
    }

    public static void registerAll() {

        // SA connection setup runs before the HTTP dispatch install.
        ConnInitializer.registerSaConn();
        ConnInitializer.registerUaConn();

    }

    // 轮流选取下一个地址
    public static HostAddress nextAddress(List<HostAddress> addresses) {
        // A null or empty list yields null and leaves slotCounter untouched.
        if (CollectionUtils.isEmpty(addresses)) {
            return null;
        } else {
            // Increment first, then take the remainder: with the counter at 0 and 3 hosts, this
            // call gets 1 and picks index 1, the next picks 2, then 0.
            int count = slotCounter.incrementAndGet();
            return addresses.get(count % addresses.size());
        }
    }

    /**
     * Factory set as config.userConnFactory; each user connection gets a fresh ConnPolicy, a log
     * listener and a UaConnTracker.
     */
    public static UserConnection newUserConnection(ConnAppConfig appConfig, boolean autoLogin) {
        UserConnection connection = UserConnection.create(appConfig, autoLogin);
        connection.setPolicy(new ConnPolicy());
        connection.addListener(new LogListener("UserConnection"));
        connection.addListener(new UaConnTracker());
        return connection;
    }

    /**
     * Factory set as config.broadcastConnFactory; the log tag carries the identity hash in hex so
     * that separate instances show up apart in logs, and the DispatchListener is given the
     * connection itself.
     */
    public static BroadcastConnection newBroadcastConnection(ConnAppConfig appConfig) {
        BroadcastConnection connection = new BroadcastConnection(appConfig);
        connection.setPolicy(new ConnPolicy());
        connection.addListener(new SaConnTracker());
        connection.addListener(new LogListener("BroadcastConnection@0x" + Integer.toHexString(System.identityHashCode(connection))));
        connection.addListener(new DispatchListener(connection));

        return connection;
    }

}
