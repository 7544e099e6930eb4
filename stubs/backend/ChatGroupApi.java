// Stand-in backend area: public group chats and their messages, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Public groups by live id, each with its messages, mute end times and online users. */
public final class ChatGroupApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> groups = new ConcurrentHashMap<>();
    static final Map<Integer, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** When each "liveid:uid" mute ends, in epoch seconds. */
    static final Map<String, Long> mutedUntil = new ConcurrentHashMap<>();
    /** The users each group saw keep-alives from. */
    static final Map<Integer, List<Integer>> online = new ConcurrentHashMap<>();
    /** The newest mention each user has fetched, by uid. */
    static final Map<Integer, Long> fetchedRefs = new ConcurrentHashMap<>();
    /** The welcome cheers sent from welcome links: who cheered, with the link's arguments. */
    public static final List<JsonObject> cheers = new CopyOnWriteArrayList<>();
    private static final AtomicLong nextMsgId = new AtomicLong(1000);
    /** Seconds two sends of one user must be apart. */
    static final int SEND_INTERVAL = 3;

    /** Creates or replaces a public group. */
    public static void putGroup(int liveId, String title) {
        JsonObject group = new JsonObject();
        group.addProperty("liveid", liveId);
        group.addProperty("slot", 0);
        group.addProperty("title", title);
        groups.put(liveId, group);
        messages.putIfAbsent(liveId, new CopyOnWriteArrayList<>());
    }

    /** Mutes [uid] in group [liveId] for [seconds]. */
    public static void mute(int liveId, int uid, int seconds) {
        mutedUntil.put(liveId + ":" + uid, System.currentTimeMillis() / 1000 + seconds);
    }

    private static long muteLeft(int liveId, int uid) {
        long left = mutedUntil.getOrDefault(liveId + ":" + uid, 0L) - System.currentTimeMillis() / 1000;
        return Math.max(left, 0);
    }

    private static int liveId(BackendServer.Call call) {
        int liveId = Integer.parseInt(call.require("liveid"));
        // a family's group chat goes by the family's id
        if (!groups.containsKey(liveId) && !FamilyApi.families.containsKey(liveId)) {
            throw new BackendServer.Failure(1101, "群聊不存在");
        }
        messages.putIfAbsent(liveId, new CopyOnWriteArrayList<>());
        return liveId;
    }

    /** A new message of [uid] in group [liveId], kept in order; the message. */
    static JsonObject post(int liveId, int uid, int type, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgid", nextMsgId.incrementAndGet());
        msg.addProperty("type", type);
        msg.addProperty("content", content);
        msg.add("sender", user(uid));
        msg.addProperty("create_time", System.currentTimeMillis() / 1000);
        messages.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>()).add(msg);
        return msg;
    }

    static JsonObject user(int uid) {
        JsonObject profile = UserApi.profiles.get(uid);
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("nick", profile == null || !profile.has("nick") ? "" : profile.get("nick").getAsString());
        user.addProperty("portrait", profile == null || !profile.has("portrait") ? "" : profile.get("portrait").getAsString());
        user.addProperty("gender", profile == null || !profile.has("gender") ? 0 : profile.get("gender").getAsInt());
        return user;
    }

    /** The users a message mentions (the refs of its content). */
    private static Set<Integer> mentioned(JsonObject msg) {
        Set<Integer> uids = new HashSet<>();
        JsonElement content = JsonParser.parseString(msg.get("content").getAsString());
        if (content.isJsonObject() && content.getAsJsonObject().has("refs")) {
            for (JsonElement ref : content.getAsJsonObject().getAsJsonArray("refs")) {
                uids.add(ref.getAsJsonObject().get("uid").getAsInt());
            }
        }
        return uids;
    }

    private static long msgId(JsonObject msg) {
        return msg.get("msgid").getAsLong();
    }

    /** The messages of every group that mention [uid], oldest first. */
    private static List<JsonObject> refs(int uid) {
        List<JsonObject> found = new ArrayList<>();
        messages.values().forEach(list -> list.stream().filter(m -> mentioned(m).contains(uid)).forEach(found::add));
        found.sort(Comparator.comparingLong(ChatGroupApi::msgId));
        return found;
    }

    /** How many mentions of [uid] it has not fetched yet. */
    private static long newRefs(int uid) {
        long fetched = fetchedRefs.getOrDefault(uid, 0L);
        return refs(uid).stream().filter(m -> msgId(m) > fetched).count();
    }

    private static JsonObject msgs(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        JsonObject data = new JsonObject();
        data.add("msgs", array);
        return data;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/chatgroup/groups_info", call -> {
            JsonArray list = new JsonArray();
            groups.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("groups", list);
            data.addProperty("send_interval", SEND_INTERVAL);
            return data;
        });
        server.handle("api/chatgroup/jr_check", call -> {
            int liveId = liveId(call);
            online.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>()).remove((Integer) call.uid());
            online.get(liveId).add(call.uid());
            return new JsonObject();
        });
        server.handle("api/chatgroup/keepalive_http", call -> {
            int liveId = liveId(call);
            List<Integer> users = online.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>());
            if (!users.contains(call.uid())) {
                users.add(call.uid());
            }
            return new JsonObject();
        });
        // the latest [limit] messages, all of them when limit is 0, oldest first
        server.handle("api/chatgroup/fetch", call -> {
            List<JsonObject> all = messages.get(liveId(call));
            String limitParam = call.param("limit");
            int limit = limitParam == null ? 0 : Integer.parseInt(limitParam);
            int from = limit <= 0 ? 0 : Math.max(all.size() - limit, 0);
            return msgs(new ArrayList<>(all.subList(from, all.size())));
        });
        server.handle("api/chatgroup/send", call -> {
            int liveId = liveId(call);
            int uid = call.uid();
            if (muteLeft(liveId, uid) > 0) {
                throw new BackendServer.Failure(1102, "你已被禁言");
            }
            JsonObject msg = post(liveId, uid, Integer.parseInt(call.require("type")), call.require("content"));
            // the group's members in the room get it over the long connection
            JsonObject item = new JsonObject();
            item.addProperty("msg", msg.toString());
            ConnApi.broadcast(String.valueOf(liveId), ConnApi.message("chatgroup.newmsg", item));
            // each user it mentions is told their count of mentions not yet fetched
            for (int mentioned : mentioned(msg)) {
                JsonObject count = new JsonObject();
                count.addProperty("count", newRefs(mentioned));
                JsonObject body = ConnApi.message("chatgroup.newref", count);
                body.addProperty("liveid", String.valueOf(liveId));
                ConnApi.push(mentioned, body);
            }
            JsonObject data = new JsonObject();
            data.add("msg", msg);
            return data;
        });
        server.handle("api/chatgroup/forbid_status", call -> {
            long left = muteLeft(liveId(call), call.uid());
            JsonObject data = new JsonObject();
            data.addProperty("is_forbid", left > 0);
            data.addProperty("countdown_timestamp", left > 0 ? left : -1);
            return data;
        });
        // messages of all groups that mention the caller and the caller has not fetched
        server.handle("api/chatgroup/newref_count", call -> {
            liveId(call);
            JsonObject data = new JsonObject();
            data.addProperty("count", newRefs(call.uid()));
            return data;
        });
        // [count] of the caller's mentions, oldest first: the newest without a version_id, else
        // those before it (direction 0, the list's next page) or after it (direction 1)
        server.handle("api/chatgroup/fetch_ref", call -> {
            int uid = call.uid();
            long version = Long.parseLong(call.require("version_id"));
            int count = Integer.parseInt(call.require("count"));
            boolean older = version == 0 || "0".equals(call.param("direction"));
            List<JsonObject> found = refs(uid);
            found.removeIf(m -> version > 0 && (older ? msgId(m) >= version : msgId(m) <= version));
            List<JsonObject> page = new ArrayList<>(older ? found.subList(Math.max(0, found.size() - count), found.size())
                    : found.subList(0, Math.min(count, found.size())));
            page.forEach(m -> fetchedRefs.merge(uid, msgId(m), Math::max));
            JsonObject data = msgs(page);
            data.addProperty("has_more", found.size() > page.size() ? 1 : 0);
            return data;
        });
        server.handle("api/chatgroup/cheer", call -> {
            JsonObject cheer = call.json().deepCopy();
            cheer.addProperty("from", call.uid());
            cheers.add(cheer);
            return new JsonObject();
        });
        // who is online in the group, of the gender asked for
        server.handle("api/chatgroup/online_users", call -> {
            String genderParam = call.param("condition_gender");
            int gender = genderParam == null ? 0 : Integer.parseInt(genderParam);
            JsonArray list = new JsonArray();
            for (int uid : online.getOrDefault(liveId(call), List.of())) {
                JsonObject user = user(uid);
                if (user.get("gender").getAsInt() != gender) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("user", user);
                row.addProperty("is_greet", UserApi.greets.contains(call.uid() + ":" + uid) ? 1 : 0);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("version_id", 0);
            data.addProperty("has_more", 0);
            return data;
        });
    }
}
