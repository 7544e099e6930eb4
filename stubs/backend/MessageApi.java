// Stand-in backend area: one-to-one messages, each user's conversations, read state, strangers' greetings and keep-alive, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages between two users, each with a version from one counter that grows with every change,
 * so a client asks for what changed after the version it holds. Each user has a conversation with
 * each peer; its version moves when a message in it changes. A user's deleted or cleaned messages
 * are hidden from that user only. Each reply (a message to a user who wrote to the sender before)
 * adds 1 to the two users' intimacy in {@link UserApi}. The message answers are flat bodies (the
 * app's beans read dm_error next to the fields).
 */
public final class MessageApi implements BackendServer.Area {

    static final int PAGE = 20;
    /** The type of a greeting, a tease gift. */
    static final int TEASE_GIFT = 9;

    private static long version;
    private static long nextMessageId = 1000;

    static final class Message {
        long id;
        long version;
        int sender;
        int receiver;
        int type;
        JsonObject content;
        int time;
        boolean read;
        final Set<Integer> hiddenFor = ConcurrentHashMap.newKeySet();

        boolean between(int a, int b) {
            return sender == a && receiver == b || sender == b && receiver == a;
        }
    }

    static final class Conversation {
        long version;
        int unread;
        int stick;
        boolean deleted;
        int time;
    }

    static final List<Message> messages = new ArrayList<>();
    /** "owner:peer" → the owner's conversation with the peer. */
    static final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    /** Users who greet every newcomer asking for strangers, with their greeting. */
    static final Map<Integer, String> strangers = new ConcurrentHashMap<>();
    /** When each user last kept alive, in milliseconds. */
    static final Map<Integer, Long> alive = new ConcurrentHashMap<>();

    /** [from] greets everyone who asks for strangers with [text]. */
    public static void addStranger(int from, String text) {
        strangers.put(from, text);
    }

    /** [from] sends [to] a text message, as the app would. */
    public static synchronized long sendText(int from, int to, String text) {
        JsonObject content = new JsonObject();
        JsonObject textContent = new JsonObject();
        textContent.addProperty("content", text);
        content.add("text_content", textContent);
        return send(from, to, 1, content).id;
    }

    /** [from] sends [to] a gift message (type 4). */
    static synchronized void gift(int from, int to, JsonObject giftContent) {
        JsonObject content = new JsonObject();
        content.add("gift_content", giftContent.deepCopy());
        send(from, to, 4, content);
    }

    private static Message combo(int from, int to, String comboCode) {
        for (Message m : messages) {
            JsonObject gift = m.type == 4 ? m.content.getAsJsonObject("gift_content") : null;
            if (m.sender == from && m.receiver == to && gift != null && gift.has("combo_code")
                    && comboCode.equals(gift.get("combo_code").getAsString())) {
                return m;
            }
        }
        return null;
    }

    static synchronized boolean hasCombo(int from, int to, String comboCode) {
        return combo(from, to, comboCode) != null;
    }

    /** The combo's gift message moves on to tick [seq], a change both users fetch. */
    static synchronized void comboTick(int from, int to, String comboCode, int seq) {
        Message m = combo(from, to, comboCode);
        m.content.getAsJsonObject("gift_content").addProperty("seq", seq);
        m.version = ++version;
        touch(from, to, m.time, false);
        touch(to, from, m.time, true);
    }

    /** The messages between two users that [viewer] still sees, oldest first. */
    public static synchronized List<JsonObject> visible(int viewer, int peer) {
        List<JsonObject> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.between(viewer, peer) && !m.hiddenFor.contains(viewer)) {
                list.add(json(m, viewer));
            }
        }
        return list;
    }

    public static Long lastAlive(int uid) {
        return alive.get(uid);
    }

    private static Message send(int from, int to, int type, JsonObject content) {
        // a reply (to a user who wrote to the sender before) brings the two closer by 1
        if (messages.stream().anyMatch(earlier -> earlier.sender == to && earlier.receiver == from)) {
            UserApi.befriend(from, to, 1);
        }
        Message m = new Message();
        m.id = nextMessageId++;
        m.version = ++version;
        m.sender = from;
        m.receiver = to;
        m.type = type;
        m.content = content;
        m.time = (int) (System.currentTimeMillis() / 1000);
        messages.add(m);
        touch(from, to, m.time, false);
        touch(to, from, m.time, true);
        return m;
    }

    private static Conversation conversation(int owner, int peer) {
        return conversations.computeIfAbsent(owner + ":" + peer, k -> new Conversation());
    }

    private static void touch(int owner, int peer, int time, boolean unread) {
        Conversation c = conversation(owner, peer);
        c.version = ++version;
        c.deleted = false;
        c.time = time;
        if (unread) {
            c.unread++;
        }
    }

    private static JsonObject json(Message m, int viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("msgid", m.id);
        o.addProperty("version_id", m.version);
        o.addProperty("sort_key", m.id);
        o.addProperty("sender", m.sender);
        o.addProperty("receiver", m.receiver);
        o.addProperty("contact_uid", m.sender == viewer ? m.receiver : m.sender);
        o.addProperty("type", m.type);
        o.add("content", m.content);
        o.addProperty("create_time", m.time);
        o.addProperty("update_time", m.time);
        o.addProperty("has_read", m.read || m.sender == viewer ? 1 : 0);
        o.addProperty("is_del", false);
        return o;
    }

    private static JsonObject user(int id) {
        JsonObject user = UserApi.profiles.get(id);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", id);
        }
        return user;
    }

    private static JsonObject chat(int owner, int peer, Conversation c) {
        JsonObject o = new JsonObject();
        o.addProperty("version_id", c.version);
        o.addProperty("contact_type", 1);
        o.add("contact_user", user(peer));
        o.addProperty("stick", c.stick);
        o.addProperty("unread", c.unread);
        o.addProperty("is_del", c.deleted);
        o.addProperty("sort_key", (long) c.stick << 40 | c.time);
        o.addProperty("update_time", c.time);
        List<JsonObject> seen = visible(owner, peer);
        if (!seen.isEmpty()) {
            o.add("last_msg", seen.get(seen.size() - 1));
        }
        return o;
    }

    private static int peer(BackendServer.Call call) {
        int peer = Integer.parseInt(call.require("peer_id"));
        if (peer <= 0 || peer == call.uid()) {
            throw new BackendServer.Failure(1001, "no such user: " + peer);
        }
        return peer;
    }

    private static Message find(BackendServer.Call call) {
        long id = Long.parseLong(call.require("msg_id"));
        for (Message m : messages) {
            if (m.id == id && (m.sender == call.uid() || m.receiver == call.uid())) {
                return m;
            }
        }
        throw new BackendServer.Failure(1002, "no such message: " + id);
    }

    private static BackendServer.Flat ok() {
        return new BackendServer.Flat(new JsonObject());
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/v2/message/send", call -> {
            synchronized (MessageApi.class) {
                int peer = peer(call);
                JsonObject content = call.json().has("content") ? call.json().getAsJsonObject("content") : new JsonObject();
                int type = Integer.parseInt(call.require("type"));
                // a greeting (tease gift) goes once; greeting again answers 1025: go on in the chat
                if (type == TEASE_GIFT && !UserApi.greets.add(call.uid() + ":" + peer)) {
                    JsonObject again = new JsonObject();
                    again.addProperty("dm_error", 1025);
                    return new BackendServer.Flat(again);
                }
                send(call.uid(), peer, type, content);
                return ok();
            }
        });

        // Newer than version_id (the newest page when it is 0), or a page older than it.
        server.handle("api/v2/message/fetch", call -> {
            synchronized (MessageApi.class) {
                int uid = call.uid();
                int peer = peer(call);
                long from = Long.parseLong(call.require("version_id"));
                boolean backward = "1".equals(call.param("fetch_type"));
                List<Message> seen = new ArrayList<>();
                for (Message m : messages) {
                    if (m.between(uid, peer) && !m.hiddenFor.contains(uid)) {
                        seen.add(m);
                    }
                }
                seen.sort(Comparator.comparingLong(m -> m.version));
                List<Message> page = new ArrayList<>();
                if (backward) {
                    seen.removeIf(m -> m.version >= from);
                    page.addAll(seen.subList(Math.max(0, seen.size() - PAGE), seen.size()));
                } else if (from == 0) {
                    page.addAll(seen.subList(Math.max(0, seen.size() - PAGE), seen.size()));
                } else {
                    seen.removeIf(m -> m.version <= from);
                    page.addAll(seen.subList(0, Math.min(PAGE, seen.size())));
                }
                JsonArray msgs = new JsonArray();
                page.forEach(m -> msgs.add(json(m, uid)));
                JsonObject body = new JsonObject();
                body.add("msgs", msgs);
                return new BackendServer.Flat(body);
            }
        });

        server.handle("api/v2/message/read", call -> {
            synchronized (MessageApi.class) {
                Message m = find(call);
                if (m.receiver == call.uid() && !m.read) {
                    m.read = true;
                    m.version = ++version;
                    Conversation c = conversation(m.receiver, m.sender);
                    c.unread = Math.max(0, c.unread - 1);
                    c.version = ++version;
                }
                return null;
            }
        });

        server.handle("api/v2/message/del", call -> {
            synchronized (MessageApi.class) {
                Message m = find(call);
                m.hiddenFor.add(call.uid());
                int peer = m.sender == call.uid() ? m.receiver : m.sender;
                conversation(call.uid(), peer).version = ++version;
                return null;
            }
        });

        server.handle("api/v2/message/clean_msgs", call -> {
            synchronized (MessageApi.class) {
                int peer = peer(call);
                for (Message m : messages) {
                    if (m.between(call.uid(), peer)) {
                        m.hiddenFor.add(call.uid());
                    }
                }
                Conversation c = conversation(call.uid(), peer);
                c.unread = 0;
                c.version = ++version;
                return null;
            }
        });

        server.handle("api/v2/message/session/stick", call -> {
            synchronized (MessageApi.class) {
                Conversation c = conversation(call.uid(), peer(call));
                c.stick = Integer.parseInt(call.require("stick"));
                c.version = ++version;
                return null;
            }
        });

        server.handle("api/v2/message/session/del", call -> {
            synchronized (MessageApi.class) {
                Conversation c = conversation(call.uid(), peer(call));
                c.deleted = true;
                c.unread = 0;
                c.version = ++version;
                return null;
            }
        });

        server.handle("api/v2/message/session/del_all_list", call -> {
            synchronized (MessageApi.class) {
                for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
                    if (e.getKey().startsWith(call.uid() + ":")) {
                        e.getValue().deleted = true;
                        e.getValue().unread = 0;
                        e.getValue().version = ++version;
                    }
                }
                return null;
            }
        });

        // The user's conversation with the peer has no unread left; its messages keep their own
        // read state (api/v2/message/read reads one).
        server.handle("api/v2/message/unread/clean", call -> {
            synchronized (MessageApi.class) {
                Conversation c = conversation(call.uid(), peer(call));
                c.unread = 0;
                c.version = ++version;
                return null;
            }
        });

        // Every message to the user is read.
        server.handle("api/v2/message/unread/clean_all_list", call -> {
            synchronized (MessageApi.class) {
                for (Message m : messages) {
                    if (m.receiver == call.uid() && !m.read) {
                        m.read = true;
                        m.version = ++version;
                    }
                }
                for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
                    if (e.getKey().startsWith(call.uid() + ":") && e.getValue().unread > 0) {
                        e.getValue().unread = 0;
                        e.getValue().version = ++version;
                    }
                }
                return null;
            }
        });

        // The user's conversations changed after version_id, a page at a time, oldest change first.
        server.handle("api/v2/message/list", call -> {
            synchronized (MessageApi.class) {
                int uid = call.uid();
                long from = Long.parseLong(call.require("version_id"));
                List<Map.Entry<String, Conversation>> changed = new ArrayList<>();
                for (Map.Entry<String, Conversation> e : conversations.entrySet()) {
                    if (e.getKey().startsWith(uid + ":") && e.getValue().version > from) {
                        changed.add(e);
                    }
                }
                changed.sort(Comparator.comparingLong(e -> e.getValue().version));
                List<Map.Entry<String, Conversation>> page = changed.subList(0, Math.min(PAGE, changed.size()));
                JsonArray chats = new JsonArray();
                long next = from;
                for (Map.Entry<String, Conversation> e : page) {
                    int peer = Integer.parseInt(e.getKey().substring(e.getKey().indexOf(':') + 1));
                    chats.add(chat(uid, peer, e.getValue()));
                    next = e.getValue().version;
                }
                JsonObject body = new JsonObject();
                body.add("chats", chats);
                body.addProperty("has_more", changed.size() > page.size() ? 1 : 0);
                body.addProperty("next_version_id", next);
                return new BackendServer.Flat(body);
            }
        });

        // Every stranger who has not talked with the user yet greets the user.
        server.handle("api/v2/message/recv_strangers", call -> {
            synchronized (MessageApi.class) {
                int uid = Integer.parseInt(call.require("id"));
                for (Map.Entry<Integer, String> stranger : strangers.entrySet()) {
                    if (stranger.getKey() != uid && !conversations.containsKey(uid + ":" + stranger.getKey())) {
                        sendText(stranger.getKey(), uid, stranger.getValue());
                    }
                }
                return null;
            }
        });

        server.handle("api/daily/keepalive", call -> {
            alive.put(call.uid(), System.currentTimeMillis());
            UserApi.setOnline(call.uid(), true);
            return null;
        });
    }
}
