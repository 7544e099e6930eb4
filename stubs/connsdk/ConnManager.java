// Stand-in for the long-connection SDK (not served): holds the user connection and the room's broadcast connection, and hands their pushes on.
package connsdk;

import android.content.Context;

import com.inke.conn.core.HistorySync;
import com.inke.conn.core.uint.UInt16;
import com.inke.conn.core.user.ConnUser;

import connsdk.broadcast.BroadcastConnection;
import connsdk.core.BaseConnection;
import connsdk.core.protocol.subscribe.SubscribeCommands;
import connsdk.core.util.ConnLog;
import connsdk.user.UserConnection;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConnManager {
    private static final ConnManager INSTANCE = new ConnManager();

    /** Gets every message the server pushes, on the connection's thread. */
    public interface MessageListener {
        void onMessage(JSONObject body);
    }

    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile ConnConfig config;
    private volatile UserConnection user;
    private volatile BroadcastConnection broadcast;

    public static ConnManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the config and opens the user connection for the user it names, closing one of another
     * user; no user (uid 0) opens none. An open room subscription moves over to the new user.
     */
    public synchronized void init(Context context, ConnConfig config) {
        this.config = config;
        String info = config.userInfoProvider.get();
        if (user != null && user.userInfo.equals(info)) {
            // the same user stays on its connection; the new settings serve its next connects
            return;
        }
        if (user != null) {
            user.close();
            user = null;
        }
        int uid = parse(info).optInt("uid");
        logger().info("ConnManager", "init, user " + uid);
        if (uid > 0) {
            user = config.userConnFactory.create(config.appConfig, true);
            user.login(config, info);
        }
        BroadcastConnection old = broadcast;
        if (old != null) {
            broadcast = null;
            subscribe(ConnUser.from(uid), old.getLive(), old.getSlot());
            old.close();
        }
    }

    /** The user info as JSON; empty when it is none. */
    public static JSONObject parse(String info) {
        try {
            return new JSONObject(info == null ? "{}" : info);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    public ConnLog logger() {
        ConnConfig c = config;
        return c == null || c.logger == null ? SILENT : c.logger;
    }

    private static final ConnLog SILENT = new ConnLog() {
        public void warn(String tag, String msg) {
        }

        public void info(String tag, String msg) {
        }

        public void debug(String tag, String msg) {
        }

        public void error(String tag, String msg, Throwable error) {
        }
    };

    public UserConnection user() {
        return user;
    }

    public BroadcastConnection broadcast() {
        return broadcast;
    }

    public void addMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    public void dispatch(JSONObject body) {
        for (MessageListener listener : messageListeners) {
            listener.onMessage(body);
        }
    }

    /** Sends a message over the user connection. */
    public void send(UInt16 cmd, JSONObject body, BaseConnection.Reply reply) {
        UserConnection connection = user;
        if (connection == null) {
            reply.onReply(-1, null, new IOException("no user connection"));
        } else {
            connection.request(cmd, body, reply);
        }
    }

    /** Opens a broadcast connection on the room's slot, subscribed to the room; one room at a time. */
    public synchronized void subscribe(ConnUser connUser, String live, int slot) {
        unsubscribe();
        if (config == null) {
            return;
        }
        BroadcastConnection connection = config.broadcastConnFactory.create(config.appConfig);
        broadcast = connection;
        connection.subscribe(config, connUser.uid, live, slot);
    }

    public synchronized void unsubscribe() {
        BroadcastConnection connection = broadcast;
        broadcast = null;
        if (connection != null) {
            connection.leave();
        }
    }

    public void syncHistory(HistorySync.Callback callback) {
        BroadcastConnection connection = broadcast;
        if (connection == null) {
            callback.onFail(-1, new IOException("not subscribed"));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("live", connection.getLive());
        } catch (org.json.JSONException ignored) {
        }
        connection.request(SubscribeCommands.HISTORY, body, (code, answer, error) -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onFail(code, error);
            }
        });
    }
}
