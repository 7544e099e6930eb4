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
 * gender and answers the users of the other gender (any user for -1), online ones first (the last seen first), each
 * with its online and greet state (an asker without a profile gets error 1001); each call answers the next batch of {@link #BATCH}, starting
 * over after the last. {@code api/user/recommend_v2} (the discover list) takes the gender wanted
 * (-1: any) and the asker's location, and answers batches the same way with each user's distance
 * from the asker; {@code api/user/nearby} answers the users whose location is known, nearest
 * first. Asking for another gender than last time starts the batches over. A location of 0, 0 is
 * none; each asker's last location is kept.
 */
public final class RecommendApi implements BackendServer.Area {

    static final int BATCH = 20;

    /** Per asker: the gender last asked for and where its next batch starts. */
    static final Map<Integer, int[]> cursors = new ConcurrentHashMap<>();

    /** Per asker of recommend_v2: the gender last asked for and where its next batch starts. */
    static final Map<Integer, int[]> discoverCursors = new ConcurrentHashMap<>();

    /** Per asker of nearby: the gender last asked for and where its next batch starts. */
    static final Map<Integer, int[]> nearbyCursors = new ConcurrentHashMap<>();

    /** Each user's last reported location: latitude, longitude. */
    static final Map<Integer, double[]> locations = new ConcurrentHashMap<>();

    /** Sets where [uid] was last seen, as its own request would. */
    public static void locate(int uid, double lat, double lng) {
        locations.put(uid, new double[]{lat, lng});
    }

    static void locate(int uid, Map<String, String> params) {
        double lat = Double.parseDouble(params.getOrDefault("latitude", "0"));
        double lng = Double.parseDouble(params.getOrDefault("longitude", "0"));
        if (lat != 0 || lng != 0) {
            locations.put(uid, new double[]{lat, lng});
        }
    }

    /** Kilometres between two users' locations (haversine), 0 when either has none. */
    static double distance(int a, int b) {
        double[] p = locations.get(a), q = locations.get(b);
        if (p == null || q == null) {
            return 0;
        }
        double dLat = Math.toRadians(q[0] - p[0]), dLng = Math.toRadians(q[1] - p[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    /** The next batch of [ids], the users of [gender], for [asker] from [cursor], with distances. */
    static JsonObject batch(int asker, int gender, List<Integer> ids, Map<Integer, int[]> cursor) {
        int[] last = cursor.get(asker);
        int start = last == null || last[0] != gender ? 0 : last[1];
        if (start >= ids.size()) {
            start = 0;
        }
        int end = Math.min(ids.size(), start + BATCH);
        cursor.put(asker, new int[]{gender, end});
        JsonArray users = new JsonArray();
        for (int id : ids.subList(start, end)) {
            JsonObject user = item(asker, id);
            user.addProperty("distance", distance(asker, id));
            users.add(user);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        data.addProperty("has_more", end < ids.size());
        return data;
    }

    static JsonObject item(int asker, int id) {
        JsonObject user = UserApi.profiles.get(id).deepCopy();
        user.addProperty("is_online", UserApi.online.contains(id) ? 1 : 0);
        user.addProperty("has_greet", UserApi.greets.contains(asker + ":" + id) ? 1 : 0);
        return user;
    }

    /** The users [asker] may be shown whose gender passes [wanted] (-1: any), online first, the last seen first. */
    static List<Integer> candidates(int asker, int wanted) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> user : UserApi.profiles.entrySet()) {
            int gender = user.getValue().get("gender").getAsInt();
            if (user.getKey() != asker && (wanted == -1 || gender == wanted)) {
                ids.add(user.getKey());
            }
        }
        ids.sort(java.util.Comparator.comparing((Integer id) -> !UserApi.online.contains(id))
                .thenComparing(id -> UserApi.online.contains(id) ? -UserApi.seen.getOrDefault(id, 0L) : 0L).thenComparing(id -> id));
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
            int wanted = gender == 0 ? 1 : gender == 1 ? 0 : -1;
            return batch(asker, wanted, candidates(asker, wanted), cursors);
        });
        server.handle("api/user/recommend_v2", call -> {
            int asker = call.uid();
            if (!UserApi.profiles.containsKey(asker)) {
                throw new BackendServer.Failure(1001, "no such user: " + asker);
            }
            locate(asker, call.params);
            int gender = Integer.parseInt(call.params.getOrDefault("gender", "-1"));
            return batch(asker, gender, candidates(asker, gender), discoverCursors);
        });
        server.handle("api/user/nearby", call -> {
            int asker = call.uid();
            locate(asker, call.params);
            int gender = Integer.parseInt(call.params.getOrDefault("gender", "-1"));
            List<Integer> ids = candidates(asker, gender);
            ids.removeIf(id -> !locations.containsKey(id));
            ids.sort(java.util.Comparator.comparingDouble((Integer id) -> distance(asker, id)).thenComparing(id -> id));
            return batch(asker, gender, ids, nearbyCursors);
        });
    }
}
