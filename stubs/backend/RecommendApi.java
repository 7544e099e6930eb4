// Stand-in for the backend's recommendation area: users recommended to the signed-in user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recommends users from {@link UserApi}'s profiles. {@code api/user/recommend} takes the asker's
 * gender and answers the users of the other gender (any user for -1), online ones first, each
 * with its online and greet state (an asker without a profile gets error 1001); each call answers the next batch of {@link #BATCH}, starting
 * over after the last.
 */
public final class RecommendApi implements BackendServer.Area {

    static final int BATCH = 20;

    /** Per asker: where the next batch starts. */
    static final Map<Integer, Integer> cursors = new ConcurrentHashMap<>();

    static JsonObject item(int asker, int id) {
        JsonObject user = UserApi.profiles.get(id).deepCopy();
        user.addProperty("is_online", UserApi.online.contains(id) ? 1 : 0);
        user.addProperty("has_greet", UserApi.greets.contains(asker + ":" + id) ? 1 : 0);
        return user;
    }

    /** The users [asker] may be shown whose gender passes [wanted] (-1: any), online first. */
    static List<Integer> candidates(int asker, int wanted) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> user : UserApi.profiles.entrySet()) {
            int gender = user.getValue().get("gender").getAsInt();
            if (user.getKey() != asker && (wanted == -1 || gender == wanted)) {
                ids.add(user.getKey());
            }
        }
        ids.sort(java.util.Comparator.comparing((Integer id) -> !UserApi.online.contains(id)).thenComparing(id -> id));
        return ids;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/user/recommend", call -> {
            int asker = call.uid();
            if (!UserApi.profiles.containsKey(asker)) {
                throw new BackendServer.Failure(1001, "no such user: " + asker);
            }
            int gender = Integer.parseInt(call.params.getOrDefault("gender", "-1"));
            List<Integer> ids = candidates(asker, gender == 0 ? 1 : gender == 1 ? 0 : -1);
            int start = cursors.getOrDefault(asker, 0);
            if (start >= ids.size()) {
                start = 0;
            }
            int end = Math.min(ids.size(), start + BATCH);
            cursors.put(asker, end);
            JsonArray users = new JsonArray();
            for (int id : ids.subList(start, end)) {
                users.add(item(asker, id));
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.addProperty("has_more", end < ids.size());
            return data;
        });
    }
}
