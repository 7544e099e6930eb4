// Stand-in backend area: following and unfollowing, new-follower counts, block lists and reports, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The social paths around a profile. Follows are made by {@link UserApi#follow} and live in
 * {@link UserApi#follows} (so the friend lists and counts see them); each new one counts as a new
 * follower of the target until the target resets the count. Blocks are "a:b" when a blocked b, in
 * the order they were made.
 */
public final class ProfileApi implements BackendServer.Area {

    static final Map<Integer, Integer> newFans = new ConcurrentHashMap<>();
    static final List<String> blocks = new CopyOnWriteArrayList<>();
    /** Reports made, as "reporter:target:reason". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();

    /** How many requests of [path] the server received. */
    public static long requests(String path) {
        return BackendServer.start().log.stream().filter(line -> line.endsWith(" " + path)).count();
    }

    public static boolean isFollowing(int from, int to) {
        return UserApi.follows.contains(from + ":" + to);
    }

    public static boolean isBlocked(int from, int to) {
        return blocks.contains(from + ":" + to);
    }

    public static void block(int from, int to) {
        if (!isBlocked(from, to)) {
            blocks.add(from + ":" + to);
        }
    }

    private static int[] ids(BackendServer.Call call) {
        JsonElement list = call.json().get("id");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new BackendServer.Failure(499, "missing parameter id");
        }
        JsonArray array = list.getAsJsonArray();
        int[] ids = new int[array.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.get(i).getAsInt();
        }
        return ids;
    }

    private static void known(int id) {
        if (!UserApi.profiles.containsKey(id)) {
            throw new BackendServer.Failure(1001, "no such user: " + id);
        }
    }

    private static JsonObject ok() {
        JsonObject body = new JsonObject();
        body.addProperty("dm_error", 0);
        body.addProperty("error_msg", "");
        return body;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/user/relation/follow", call -> {
            int from = call.uid();
            int to = Integer.parseInt(call.require("id"));
            known(to);
            if (from == to) {
                throw new BackendServer.Failure(100103, "不能关注自己");
            }
            if (isBlocked(to, from)) {
                throw new BackendServer.Failure(100104, "对方已将你拉黑");
            }
            UserApi.follow(from, to);
            return new BackendServer.Flat(ok());
        });

        server.handle("api/user/relation/unfollow", call -> {
            UserApi.follows.remove(call.uid() + ":" + Integer.parseInt(call.require("id")));
            return new BackendServer.Flat(ok());
        });

        server.handle("api/user/relation/new_fansnum", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("count", newFans.getOrDefault(call.uid(), 0));
            return data;
        });

        server.handle("api/user/relation/reset_newfansnum", call -> {
            newFans.remove(call.uid());
            return new JsonObject();
        });

        server.handle("api/user/black", call -> {
            int from = call.uid();
            for (int to : ids(call)) {
                known(to);
                if (to == from) {
                    throw new BackendServer.Failure(100101, "不能拉黑自己");
                }
                block(from, to);
                UserApi.follows.remove(from + ":" + to);
                UserApi.follows.remove(to + ":" + from);
            }
            return new JsonObject();
        });

        server.handle("api/user/delblack", call -> {
            for (int to : ids(call)) {
                blocks.remove(call.uid() + ":" + to);
            }
            return new JsonObject();
        });

        server.handle("api/user/blacklist", call -> {
            int uid = Integer.parseInt(call.require("uid"));
            int start = Integer.parseInt(call.params.getOrDefault("start", "0"));
            int count = Integer.parseInt(call.params.getOrDefault("count", "21"));
            List<JsonObject> mine = new ArrayList<>();
            for (String block : blocks) {
                String[] pair = block.split(":");
                if (Integer.parseInt(pair[0]) == uid) {
                    JsonObject user = UserApi.profiles.get(Integer.parseInt(pair[1]));
                    if (user != null) {
                        mine.add(user);
                    }
                }
            }
            JsonArray users = new JsonArray();
            mine.subList(Math.min(start, mine.size()), Math.min(mine.size(), start + count)).forEach(users::add);
            JsonObject data = new JsonObject();
            data.add("user", users);
            return data;
        });

        server.handle("api/user/blackstat", call -> {
            JsonArray users = new JsonArray();
            for (int to : ids(call)) {
                JsonObject stat = new JsonObject();
                stat.addProperty("id", to);
                stat.addProperty("stat", isBlocked(call.uid(), to) ? 1 : 0);
                users.add(stat);
            }
            JsonObject data = new JsonObject();
            data.add("user", users);
            return data;
        });

        server.handle("api/common/report", call -> {
            int target = Integer.parseInt(call.require("id"));
            String reason = call.require("reason");
            String report = call.uid() + ":" + target + ":" + reason;
            if (reports.contains(report)) {
                throw new BackendServer.Failure(100102, "你已经举报过了");
            }
            reports.add(report);
            return new JsonObject();
        });
    }
}
