// Stand-in backend area: users' profiles, albums, guardians, levels, follows, greets, intimacy, cards, online state and real-person verification, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users by id. A profile is answered as JSON text in "data" (the app parses it itself); the
 * relation, friend, greet, online and card answers are flat bodies (the older request layer
 * parses the whole body). A user nobody created is answered with code 1001.
 */
public final class UserApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> profiles = new ConcurrentHashMap<>();
    static final Map<Integer, List<JsonObject>> albums = new ConcurrentHashMap<>();
    /** Guardians of a user: who gave how much, in points. */
    static final Map<Integer, Map<Integer, Integer>> guardians = new ConcurrentHashMap<>();
    /** Points given (tycoon) and received (charm) per user. */
    static final Map<Integer, Integer> given = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> received = new ConcurrentHashMap<>();
    /** "a:b" when a follows b. */
    static final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** "a:b" when a greeted b. */
    static final Set<String> greets = ConcurrentHashMap.newKeySet();
    static final Set<Integer> online = ConcurrentHashMap.newKeySet();
    /** When each user was last set online, by a counter. */
    static final Map<Integer, Long> seen = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong clock = new java.util.concurrent.atomic.AtomicLong();
    static final Map<Integer, List<JsonObject>> cards = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> likes = new ConcurrentHashMap<>();
    /** The intimacy of two users in degrees, under "a:b" with a < b. */
    static final Map<String, Double> intimacy = new ConcurrentHashMap<>();
    /** The uids each intimacy batch asked for, in the order the batches came. */
    public static final List<List<Integer>> intimacyBatches = new CopyOnWriteArrayList<>();

    /** Creates or replaces a user's profile. */
    public static JsonObject putUser(int id, String nick, int gender, String birth) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("nick", nick);
        user.addProperty("portrait", "");
        user.addProperty("gender", gender);
        user.addProperty("birth", birth);
        user.addProperty("description", "");
        user.addProperty("location", "");
        user.addProperty("hometown", "");
        profiles.put(id, user);
        return user;
    }

    /** The portrait a user's profile holds, blank when none. */
    public static String portrait(int id) {
        return profile(id).get("portrait").getAsString();
    }

    /** Adds a photo to the end of a user's album. */
    public static void addPhoto(int id, String url) {
        List<JsonObject> album = albums.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        JsonObject photo = new JsonObject();
        photo.addProperty("url", url);
        photo.addProperty("status", 1);
        photo.addProperty("pos", album.size());
        photo.addProperty("key", Integer.toHexString(url.hashCode()));
        album.add(photo);
    }

    /** The urls of a user's album in the order of their places. */
    public static List<String> albumUrls(int id) {
        List<JsonObject> album = new ArrayList<>(albums.getOrDefault(id, List.of()));
        album.sort((a, b) -> a.get("pos").getAsInt() - b.get("pos").getAsInt());
        List<String> urls = new ArrayList<>();
        album.forEach(photo -> urls.add(photo.get("url").getAsString()));
        return urls;
    }

    /** [from] gives [points] to [to]: [from] becomes (or stays) one of [to]'s guardians. */
    public static void give(int from, int to, int points) {
        guardians.computeIfAbsent(to, k -> new ConcurrentHashMap<>()).merge(from, points, Integer::sum);
        given.merge(from, points, Integer::sum);
        received.merge(to, points, Integer::sum);
    }

    /** [to] no longer has any guardian. */
    public static void clearGuardians(int to) {
        guardians.remove(to);
    }

    /** [from] follows [to]: a new follow counts as a new fan of [to] until [to] resets the count, pushed to [to]. */
    public static void follow(int from, int to) {
        if (follows.add(from + ":" + to)) {
            JsonObject fans = new JsonObject();
            fans.addProperty("count", ProfileApi.newFans.merge(to, 1, Integer::sum));
            ConnApi.push(to, "realtion.newfans", fans);
        }
    }

    /** [a] and [b] grow closer by [degrees]; either of them reads the same intimacy. */
    public static void befriend(int a, int b, double degrees) {
        intimacy.merge(Math.min(a, b) + ":" + Math.max(a, b), degrees, Double::sum);
    }

    /** The intimacy of [a] and [b] in degrees. */
    static double intimacy(int a, int b) {
        return intimacy.getOrDefault(Math.min(a, b) + ":" + Math.max(a, b), 0.0);
    }

    /** The step the account's certification stands at, as api/user/info/status tells it (0: none left). */
    public static void setCertification(int id, int status) {
        profile(id).addProperty("certification", status);
    }

    public static void setOnline(int id, boolean on) {
        if (on) {
            online.add(id);
            seen.put(id, clock.incrementAndGet());
        } else {
            online.remove(id);
        }
    }

    private static JsonObject profile(int id) {
        JsonObject user = profiles.get(id);
        if (user == null) {
            throw new BackendServer.Failure(1001, "no such user: " + id);
        }
        return user;
    }

    private static int id(BackendServer.Call call, String name) {
        return Integer.parseInt(call.require(name));
    }

    /** Levels go up every 100 points. */
    private static JsonObject level(int points, String title) {
        JsonObject level = new JsonObject();
        level.addProperty("current_value", points % 100);
        level.addProperty("level", points / 100);
        level.addProperty("next_diff", 100 - points % 100);
        level.addProperty("current_level_max", 100);
        level.addProperty("total", points);
        level.addProperty("level_title", title + (points / 100));
        level.addProperty("image", "");
        return level;
    }

    private static String relation(int from, int to) {
        boolean out = follows.contains(from + ":" + to);
        boolean in = follows.contains(to + ":" + from);
        return out && in ? "mutual" : out ? "following" : in ? "follower" : "null";
    }

    private static JsonObject flatData(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/user/info", call -> profile(id(call, "id")).toString());

        server.handle("api/user/info/update", call -> {
            JsonObject user = profile(call.uid());
            for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
                // a gender of -1 leaves the gender as it is
                boolean unchanged = field.getKey().equals("gender") && field.getValue().getAsInt() < 0;
                if (!field.getKey().equals("id") && !unchanged) {
                    user.add(field.getKey(), field.getValue());
                }
            }
            return user.toString();
        });

        // sign-up asks for nick, gender and birthday; the full profile also has a portrait
        server.handle("api/user/info/status", call -> {
            JsonObject user = profile(call.uid());
            boolean required = !user.get("nick").getAsString().isEmpty()
                    && user.get("gender").getAsInt() >= 0 && user.get("gender").getAsInt() <= 1
                    && !user.get("birth").getAsString().isEmpty();
            JsonObject status = new JsonObject();
            status.addProperty("required_complete", required);
            status.addProperty("all_complete", required && !user.get("portrait").getAsString().isEmpty());
            status.addProperty("certification_status", user.has("certification") ? user.get("certification").getAsInt() : 0);
            return status;
        });

        server.handle("api/user/default_adult_birth", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("adult_birth", java.time.LocalDate.now().minusYears(18).toString());
            return data;
        });

        // a nick another user already has may not be taken
        server.handle("api/user/nick/check", call -> {
            String nick = call.require("nick");
            for (Map.Entry<Integer, JsonObject> user : profiles.entrySet()) {
                if (user.getKey() != call.uid() && user.getValue().get("nick").getAsString().equals(nick)) {
                    throw new BackendServer.Failure(983, "昵称已被占用");
                }
            }
            return new JsonObject();
        });

        server.handle("api/user/authentication/status", call -> {
            JsonObject user = profile(id(call, "id"));
            JsonObject status = new JsonObject();
            status.addProperty("status", user.has("authentication") ? user.get("authentication").getAsInt() : 0);
            status.addProperty("authentication_photo", user.has("authentication_photo") ? user.get("authentication_photo").getAsString() : "");
            return status;
        });

        // A verification request: the portrait becomes the profile's and the photo waits for
        // review (status 2; 1 is approved, 0 never asked).
        server.handle("api/user/authentication/verify", call -> {
            JsonObject user = profile(call.uid());
            user.addProperty("portrait", call.require("image"));
            user.addProperty("authentication_photo", call.require("video_head"));
            user.addProperty("authentication", 2);
            return new JsonObject();
        });

        server.handle("api/user/like", call -> {
            profile(id(call, "id"));
            JsonObject data = new JsonObject();
            data.addProperty("total", likes.merge(id(call, "id"), 1, Integer::sum));
            return data;
        });

        server.handle("api/user/get_photo", call -> {
            profile(id(call, "id"));
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            albums.getOrDefault(id(call, "id"), List.of()).forEach(list::add);
            data.add("list", list);
            return data;
        });

        // the signed-in user's album: photos added at its end, one deleted by its place
        server.handle("api/user/add_photo", call -> {
            for (JsonElement url : call.json().getAsJsonArray("list")) {
                addPhoto(call.uid(), url.getAsString());
            }
            return new JsonObject();
        });

        server.handle("api/user/del_photo", call -> {
            List<JsonObject> album = albums.getOrDefault(call.uid(), List.of());
            int pos = call.json().get("pos").getAsInt();
            if (pos < 0 || pos >= album.size()) {
                throw new BackendServer.Failure(499, "no photo at " + pos);
            }
            album.remove(pos);
            for (int i = 0; i < album.size(); i++) {
                album.get(i).addProperty("pos", i);
            }
            return new JsonObject();
        });

        // the signed-in user's album put in the order of the keys given, each key once
        server.handle("api/user/update_photo_pos", call -> {
            List<JsonObject> album = albums.getOrDefault(call.uid(), List.of());
            Map<String, JsonObject> byKey = new HashMap<>();
            album.forEach(photo -> byKey.put(photo.get("key").getAsString(), photo));
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonElement key : call.json().getAsJsonArray("list")) {
                JsonObject photo = byKey.remove(key.getAsString());
                if (photo == null) {
                    throw new BackendServer.Failure(499, "no photo " + key.getAsString());
                }
                ordered.add(photo);
            }
            if (!byKey.isEmpty()) {
                throw new BackendServer.Failure(499, "the order leaves out " + byKey.size() + " photos");
            }
            for (int i = 0; i < ordered.size(); i++) {
                ordered.get(i).addProperty("pos", i);
                album.set(i, ordered.get(i));
            }
            return new JsonObject();
        });

        server.handle("api/user/guardians", call -> {
            int id = id(call, "id");
            profile(id);
            List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(guardians.getOrDefault(id, Map.of()).entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray rank = new JsonArray();
            for (Map.Entry<Integer, Integer> entry : ranked) {
                JsonObject cavalier = new JsonObject();
                cavalier.add("user", profiles.getOrDefault(entry.getKey(), new JsonObject()));
                cavalier.addProperty("value", String.valueOf(entry.getValue()));
                cavalier.addProperty("point", entry.getValue());
                rank.add(cavalier);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", ranked.size());
            data.add("rank", rank);
            return data;
        });

        server.handle("api/local_tycoon/info", call -> level(given.getOrDefault(id(call, "target_id"), 0), "tycoon"));
        server.handle("api/charm/info", call -> level(received.getOrDefault(id(call, "target_id"), 0), "charm"));

        server.handle("api/user/relation/numrelations", call -> {
            int id = id(call, "id");
            int mutual = 0, followers = 0, followings = 0;
            for (int other : profiles.keySet()) {
                String r = relation(id, other);
                mutual += r.equals("mutual") ? 1 : 0;
                followings += r.equals("following") || r.equals("mutual") ? 1 : 0;
                followers += r.equals("follower") || r.equals("mutual") ? 1 : 0;
            }
            JsonObject body = new JsonObject();
            body.addProperty("num_mutuals", mutual);
            body.addProperty("num_followers", followers);
            body.addProperty("num_followings", followings);
            return new BackendServer.Flat(body);
        });

        friends(server, "api/user/relation/mutuals", "mutual");
        friends(server, "api/user/relation/followings", "following");
        friends(server, "api/user/relation/followers", "follower");

        server.handle("api/user/relation/get", call -> {
            JsonObject body = new JsonObject();
            body.addProperty("relation", relation(call.uid(), id(call, "id")));
            return new BackendServer.Flat(body);
        });

        server.handle("api/user/greet/status", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("has_greet", greets.contains(call.uid() + ":" + id(call, "peer_uid")) ? 1 : 0);
            return new BackendServer.Flat(flatData(data));
        });

        server.handle("api/user/online", call -> {
            JsonObject data = new JsonObject();
            boolean on = online.contains(id(call, "id"));
            data.addProperty("online", on ? 1 : 0);
            data.addProperty("msg", on ? "在线" : "");
            return new BackendServer.Flat(flatData(data));
        });

        server.handle("api/user/intimacy_batch", call -> {
            JsonArray data = new JsonArray();
            List<Integer> asked = new ArrayList<>();
            for (JsonElement uid : call.json().getAsJsonArray("uids")) {
                int other = uid.getAsInt();
                asked.add(other);
                int points = (int) intimacy(call.uid(), other);
                JsonObject item = new JsonObject();
                item.addProperty("user_id", other);
                item.addProperty("value", String.valueOf(points));
                item.addProperty("value_num", points);
                data.add(item);
            }
            intimacyBatches.add(asked);
            return data;
        });

        server.handle("api/card/list", call -> {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            cards.getOrDefault(id(call, "user_id"), List.of()).forEach(list::add);
            data.add("cards", list);
            return new BackendServer.Flat(flatData(data));
        });
    }

    /** A page (start, count) of a user's friends of one kind, with their total. */
    private static void friends(BackendServer server, String path, String kind) {
        server.handle(path, call -> {
            int id = id(call, "id");
            List<JsonObject> all = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> user : profiles.entrySet()) {
                String r = relation(id, user.getKey());
                boolean match = r.equals("mutual") || (!kind.equals("mutual") && r.equals(kind));
                if (match && user.getKey() != id) {
                    JsonObject item = new JsonObject();
                    item.add("user", user.getValue());
                    item.addProperty("stat", online.contains(user.getKey()) ? 1 : 0);
                    // A row's relation as the lists read it: "befollow" when the signed-in user follows back.
                    item.addProperty("relation", r.equals("mutual") ? "befollow" : r);
                    all.add(item);
                }
            }
            int start = Math.min(Integer.parseInt(call.params.getOrDefault("start", "0")), all.size());
            int count = Integer.parseInt(call.params.getOrDefault("count", "50"));
            JsonArray users = new JsonArray();
            all.subList(start, Math.min(all.size(), start + count)).forEach(users::add);
            JsonObject body = new JsonObject();
            body.add("users", users);
            body.addProperty("total", all.size());
            return new BackendServer.Flat(body);
        });
    }
}
