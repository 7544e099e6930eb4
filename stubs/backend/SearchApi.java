// Stand-in backend area: user search over the users the user area keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Users whose id is the keyword or whose nick holds it, in pages (start, count), with the total. */
public final class SearchApi implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
        server.handle("api/user/search", call -> {
            String keyword = call.require("keyword");
            int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
            int count = call.param("count") == null ? 20 : Integer.parseInt(call.param("count"));
            JsonArray found = new JsonArray();
            UserApi.profiles.values().stream()
                    .filter(u -> u.get("id").getAsString().equals(keyword) || u.get("nick").getAsString().contains(keyword))
                    .sorted((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt())
                    .forEach(u -> {
                        JsonObject item = new JsonObject();
                        item.add("user", u);
                        found.add(item);
                    });
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(found.size(), start + count); i++) {
                page.add(found.get(i));
            }
            JsonObject body = new JsonObject();
            body.add("users", page);
            body.addProperty("total", found.size());
            return new BackendServer.Flat(body);
        });
    }
}
