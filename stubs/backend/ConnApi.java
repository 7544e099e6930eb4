// Stand-in backend area: the long connection, a socket server on loopback speaking one JSON frame a line.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

/**
 * The connection's settings ({@code api/conn/config}: timeouts, the user and broadcast hosts, each
 * slot's HTTP fallback {@code api/conn/dispatch}) and the socket the app's connections open. A
 * frame from the app is {"cmd","seq","body"} and is answered with {"seq","code","body"}; a push
 * has seq 0. A user connection opens with a login (cmd 1, the account's uid and live session
 * "sid"); a broadcast connection opens by subscribing to a room (0x101 {"uid","live"}), leaves it
 * (0x102) and asks its history (0x103: the room's kept broadcasts are sent to it). Any other frame
 * is a message from the signed-in user, kept in {@link #received} and handed to the handler of its
 * event ({"b":{"ev"}}), if any.
 */
public final class ConnApi implements BackendServer.Area {
    static final int LOGIN = 0x001;
    static final int SUBSCRIBE = 0x101;
    static final int UNSUBSCRIBE = 0x102;
    static final int HISTORY = 0x103;
    /** The broadcasts a room keeps for its history and HTTP fallback. */
    static final int KEPT = 50;

    /** One frame a signed-in user sent: its command word and body. */
    public static final class Sent {
        public final int uid;
        public final int cmd;
        public final JsonObject body;

        Sent(int uid, int cmd, JsonObject body) {
            this.uid = uid;
            this.cmd = cmd;
            this.body = body;
        }

        public String event() {
            JsonObject b = body.getAsJsonObject("b");
            return b != null && b.has("ev") ? b.get("ev").getAsString() : "";
        }
    }

    private static final class Client {
        final Socket socket;
        volatile int uid;
        /** Logged in as a user connection (not a room's broadcast connection). */
        volatile boolean user;
        volatile String live = "";

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(JsonObject frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
                // a closed client is dropped when its reader ends
            }
        }
    }

    /** Every message the app's users sent, oldest first. */
    public static final List<Sent> received = new CopyOnWriteArrayList<>();
    private static final Map<String, BiConsumer<Integer, JsonObject>> handlers = new ConcurrentHashMap<>();
    private static final Set<Client> clients = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<JsonObject>> kept = new ConcurrentHashMap<>();
    private static final AtomicLong broadcastSeq = new AtomicLong();
    private static volatile int port;

    @Override
    public void register(BackendServer server) {
        ServerSocket listener;
        try {
            listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException("connection stand-in could not start", e);
        }
        port = listener.getLocalPort();
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Client client = new Client(listener.accept());
                    clients.add(client);
                    Thread reader = new Thread(() -> serve(client), "conn-stand-in");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "conn-stand-in-accept");
        accept.setDaemon(true);
        accept.start();

        server.handle("api/conn/config", call -> new BackendServer.Flat(config(server)));
        server.handle("api/conn/dispatch", call -> {
            long since = Long.parseLong(call.param("since") == null ? "0" : call.param("since"));
            List<JsonObject> after = new ArrayList<>();
            for (JsonObject message : kept.getOrDefault(call.require("live"), new ArrayList<>())) {
                if (message.get("seq").getAsLong() > since) {
                    after.add(message);
                }
            }
            return after;
        });
    }

    private static JsonObject config(BackendServer server) {
        JsonObject config = new JsonObject();
        for (String key : new String[]{"saconnect_timeout", "subscribe_timeout", "sa_backup_connect_timeout",
                "sa_backup_readtimeout", "heartbeat_interval", "uaconnect_timeout", "handshake_timeout", "ua_login_timeout"}) {
            config.addProperty(key, 10);
        }
        String address = "127.0.0.1:" + port;
        JsonArray ua = new JsonArray();
        ua.add(address);
        config.add("ua_hosts", ua);
        JsonObject sa = new JsonObject();
        JsonObject backup = new JsonObject();
        for (int slot = 0; slot < 4; slot++) {
            JsonArray hosts = new JsonArray();
            hosts.add(address);
            sa.add(String.valueOf(slot), hosts);
            JsonArray urls = new JsonArray();
            urls.add(server.baseUrl() + "api/conn/dispatch");
            backup.add(String.valueOf(slot), urls);
        }
        config.add("sa_hosts", sa);
        config.add("sa_backup_slot_url", backup);
        return config;
    }

    private static void serve(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
                JsonElement b = frame.get("body");
                JsonObject body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
                int code = handle(client, frame.get("cmd").getAsInt(), body);
                JsonObject reply = new JsonObject();
                reply.addProperty("seq", frame.get("seq").getAsInt());
                reply.addProperty("code", code);
                reply.add("body", new JsonObject());
                client.write(reply);
                if (code != 0 && !client.user && client.live.isEmpty()) {
                    break;
                }
            }
        } catch (Exception ignored) {
            // the app closed the connection
        } finally {
            clients.remove(client);
            try {
                client.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The answer's code: 0 done, 604 a login whose session is not the account's live one, 1 not subscribed. */
    private static int handle(Client client, int cmd, JsonObject body) {
        switch (cmd) {
            case LOGIN: {
                int uid = body.has("uid") ? body.get("uid").getAsInt() : 0;
                AccountApi.Account account = AccountApi.account(uid);
                String sid = body.has("sid") ? body.get("sid").getAsString() : "";
                if (account == null || !account.session.equals(sid)) {
                    return 604;
                }
                client.uid = uid;
                client.user = true;
                return 0;
            }
            case SUBSCRIBE:
                client.uid = body.has("uid") ? body.get("uid").getAsInt() : 0;
                client.live = body.has("live") ? body.get("live").getAsString() : "";
                return client.live.isEmpty() ? 1 : 0;
            case UNSUBSCRIBE:
                client.live = "";
                return 0;
            case HISTORY:
                // the room's kept broadcasts go to the asker, oldest first
                kept.getOrDefault(client.live, List.of()).forEach(message -> send(c -> c == client, message));
                return client.live.isEmpty() ? 1 : 0;
            default:
                if (!client.user) {
                    return 604;
                }
                Sent sent = new Sent(client.uid, cmd, body);
                received.add(sent);
                BiConsumer<Integer, JsonObject> handler = handlers.get(sent.event());
                if (handler != null) {
                    handler.accept(client.uid, body);
                }
                return 0;
        }
    }

    /** What to do with the messages of an event that users send. */
    public static void on(String event, BiConsumer<Integer, JsonObject> handler) {
        handlers.put(event, handler);
    }

    /** A push of the event "s.m" with one item of the type: {"b":{"ev":"s.m"},"ms":[{"tp":type,...}]}. */
    public static JsonObject message(String type, JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("tp", type);
        JsonArray ms = new JsonArray();
        ms.add(copy);
        JsonObject b = new JsonObject();
        b.addProperty("ev", "s.m");
        JsonObject body = new JsonObject();
        body.add("b", b);
        body.add("ms", ms);
        return body;
    }

    /** Pushes to every user connection of the user; answers how many got it. */
    public static int push(int uid, JsonObject body) {
        return send(c -> c.user && c.uid == uid, body);
    }

    /** Pushes an "s.m" item of the type to the user. */
    public static int push(int uid, String type, JsonObject item) {
        return push(uid, message(type, item));
    }

    /** Broadcasts to the room's subscribers, kept for its HTTP fallback; answers how many got it. */
    public static int broadcast(String live, JsonObject body) {
        JsonObject copy = body.deepCopy();
        copy.addProperty("liveid", live);
        copy.addProperty("seq", broadcastSeq.incrementAndGet());
        List<JsonObject> room = kept.computeIfAbsent(live, k -> new CopyOnWriteArrayList<>());
        room.add(copy);
        if (room.size() > KEPT) {
            room.remove(0);
        }
        return send(c -> live.equals(c.live), copy);
    }

    /** Whether the user has a user connection logged in. */
    public static boolean online(int uid) {
        return send(c -> c.user && c.uid == uid, null) > 0;
    }

    private static int send(java.util.function.Predicate<Client> to, JsonObject body) {
        int n = 0;
        for (Client client : clients) {
            if (to.test(client)) {
                n++;
                if (body != null) {
                    JsonObject frame = new JsonObject();
                    frame.addProperty("seq", 0);
                    frame.addProperty("code", 0);
                    frame.add("body", body);
                    client.write(frame);
                }
            }
        }
        return n;
    }
}
