// Stand-in backend area: the beauty settings offered and each user's own filter and beauty level, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The beauty panel's offer: filters (the first is none, without a bundle) and beauty levels 0..5,
 * each level whitening, smoothing, enlarging the eyes and thinning the face a step more; and the
 * filter and level each user last saved.
 */
public final class BeautyApi implements BackendServer.Area {

    static final String[] FILTERS = {"原图", "自然", "清新", "暖阳"};
    static final int LEVELS = 6;

    /** Each user's saved filter and beauty level, as the app sent them. */
    public static final Map<Integer, JsonObject> faces = new ConcurrentHashMap<>();
    public static final Map<Integer, JsonObject> filters = new ConcurrentHashMap<>();

    private static JsonObject filter(int id) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("name", FILTERS[id]);
        f.addProperty("image", "");
        f.addProperty("bundle_name", id == 0 ? "" : "filter_" + id);
        f.addProperty("value", id == 0 ? 0f : 0.5f);
        f.addProperty("default", id == 0 ? 0f : 0.5f);
        return f;
    }

    private static JsonObject level(int level) {
        JsonObject l = new JsonObject();
        l.addProperty("level", level);
        l.addProperty("white", level * 0.15f);
        l.addProperty("smooth", level * 0.15f);
        l.addProperty("enlarge", level * 0.1f);
        l.addProperty("thin", level * 0.1f);
        return l;
    }

    private static int caller(BackendServer.Call call) {
        int uid = call.uid();
        if (uid == 0) throw new BackendServer.Failure(604, "not logged in");
        return uid;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/beauty/settings", call -> {
            caller(call);
            JsonObject data = new JsonObject();
            JsonArray f = new JsonArray();
            for (int i = 0; i < FILTERS.length; i++) f.add(filter(i));
            JsonArray b = new JsonArray();
            for (int i = 0; i < LEVELS; i++) b.add(level(i));
            data.add("filter", f);
            data.add("beauty", b);
            return data;
        });
        server.handle("api/beauty/my_config", call -> {
            int uid = caller(call);
            JsonObject data = new JsonObject();
            JsonElement filter = filters.get(uid);
            JsonElement face = faces.get(uid);
            data.add("filter", filter == null ? JsonNull.INSTANCE : filter);
            data.add("beauty", face == null ? JsonNull.INSTANCE : face);
            return data;
        });
        server.handle("api/beauty/set_face", call -> {
            int uid = caller(call);
            int level = Integer.parseInt(call.require("level"));
            if (level < 0 || level >= LEVELS) throw new BackendServer.Failure(499, "no such level");
            faces.put(uid, call.json());
            return null;
        });
        server.handle("api/beauty/set_filter", call -> {
            int uid = caller(call);
            int id = Integer.parseInt(call.require("id"));
            if (id < 0 || id >= FILTERS.length) throw new BackendServer.Failure(499, "no such filter");
            JsonObject saved = filter(id);
            saved.addProperty("value", Float.parseFloat(call.require("value")));
            filters.put(uid, saved);
            return null;
        });
    }
}
