// Stand-in backend area: random voice and video matching (api/matching/*), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One match pool per kind (voice, video). A user who starts matching while another waits in the
 * same pool is matched with the one who waited longest: both leave the pool and both get the
 * match over the long connection ("s.m" of "c.match.succ" or "c.video.match.succ", with the
 * calling and the called user); the calling user is the man when the two differ, else the one who
 * came last. Stopping takes the user out of the pool. Each kind keeps the users each user was
 * matched with, newest first, for the waiting screens' lists (pages of page_num from page).
 */
public final class MatchingApi implements BackendServer.Area {

    /** The users waiting, in the order they came, by kind. */
    static final Map<String, List<Integer>> pools = new ConcurrentHashMap<>();
    /** By kind, the users each user was matched with, newest first. */
    static final Map<String, Map<Integer, List<Integer>>> matched = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.handle("api/matching/do_match_check", MatchingApi::check);
        server.handle("api/matching/do_video_match_check", MatchingApi::check);
        server.handle("api/matching/do_match", call -> join("voice", call.uid()));
        server.handle("api/matching/do_video_match", call -> join("video", call.uid()));
        server.handle("api/matching/stop", call -> leave("voice", call.uid()));
        server.handle("api/matching/stop_video_match", call -> leave("video", call.uid()));
        server.handle("api/matching/match_active_user", call -> page("voice", call));
        server.handle("api/matching/list_video_match_history", call -> page("video", call));
    }

    /** A known user may match. */
    private static Object check(BackendServer.Call call) {
        if (!UserApi.profiles.containsKey(call.uid())) {
            throw new BackendServer.Failure(604, "not signed in");
        }
        return new JsonObject();
    }

    /** Puts the user into the pool of the kind, or matches them with the one who waited longest. */
    public static synchronized JsonObject join(String kind, int uid) {
        List<Integer> pool = pools.computeIfAbsent(kind, k -> new ArrayList<>());
        pool.remove((Integer) uid);
        if (pool.isEmpty()) {
            pool.add(uid);
            return new JsonObject();
        }
        int other = pool.remove(0);
        JsonObject newcomer = UserApi.profiles.get(uid);
        JsonObject waiting = UserApi.profiles.get(other);
        boolean waitingCalls = waiting.get("gender").getAsInt() == 1 && newcomer.get("gender").getAsInt() != 1;
        JsonObject item = new JsonObject();
        item.add("send_user", waitingCalls ? waiting : newcomer);
        item.add("receive_user", waitingCalls ? newcomer : waiting);
        Map<Integer, List<Integer>> done = matched.computeIfAbsent(kind, k -> new ConcurrentHashMap<>());
        for (int[] pair : new int[][]{{uid, other}, {other, uid}}) {
            List<Integer> mine = done.computeIfAbsent(pair[0], k -> new ArrayList<>());
            mine.remove((Integer) pair[1]);
            mine.add(0, pair[1]);
        }
        String type = kind.equals("voice") ? "c.match.succ" : "c.video.match.succ";
        ConnApi.push(uid, type, item);
        ConnApi.push(other, type, item);
        return new JsonObject();
    }

    private static synchronized JsonObject leave(String kind, int uid) {
        pools.computeIfAbsent(kind, k -> new ArrayList<>()).remove((Integer) uid);
        return new JsonObject();
    }

    private static synchronized JsonObject page(String kind, BackendServer.Call call) {
        int page = call.param("page") == null ? 0 : Integer.parseInt(call.param("page"));
        int size = call.param("page_num") == null ? 20 : Integer.parseInt(call.param("page_num"));
        List<Integer> done = matched.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).getOrDefault(call.uid(), List.of());
        JsonArray users = new JsonArray();
        for (int i = page * size; i < Math.min(done.size(), (page + 1) * size); i++) {
            users.add(UserApi.profiles.get(done.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }
}
