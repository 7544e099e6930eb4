// Stand-in backend area: the banners of each place of the app, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Banners by place (type); the list is answered flat, as banner_list. */
public final class BannerApi implements BackendServer.Area {

    static final Map<Integer, List<JsonObject>> banners = new ConcurrentHashMap<>();

    public static void addBanner(int type, int id, String pic, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", id);
        banner.addProperty("pic", pic);
        banner.addProperty("jmp_url", link);
        banner.addProperty("enable_close", 0);
        banners.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(banner);
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/activity/banner_list", call -> {
            JsonArray list = new JsonArray();
            banners.getOrDefault(Integer.parseInt(call.require("type")), List.of()).forEach(list::add);
            JsonObject body = new JsonObject();
            body.add("banner_list", list);
            return new BackendServer.Flat(body);
        });
    }
}
