// Stand-in backend area: log pulls (api/super/check, api/log/report), upload addresses for logs
// (upload/log_token) and the CDN they go to (cdn/upload), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users whose logs are wanted ({@link #wanted}) see log_flag 1 on their check; a log upload
 * asks for one address per file, puts the file there, then reports the address, which is kept
 * with the user in {@link #reports}.
 */
public final class LogApi implements BackendServer.Area {

    public static final Set<Integer> wanted = ConcurrentHashMap.newKeySet();
    public static final List<String[]> reports = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, byte[]> cdn = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.handle("api/super/check", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("log_flag", wanted.contains(call.uid()) ? 1 : 0);
            return new BackendServer.Flat(reply);
        });
        server.handle("api/log/report", call -> {
            String url = call.require("url");
            reports.add(new String[]{String.valueOf(call.uid()), url});
            wanted.remove(call.uid());
            return new JsonObject();
        });
        server.handle("upload/log_token", call -> {
            JsonArray resources = JsonParser.parseString(call.require("resource")).getAsJsonArray();
            JsonArray response = new JsonArray();
            for (JsonElement e : resources) {
                JsonObject resource = e.getAsJsonObject();
                String key = resource.get("task").getAsString() + "/" + (cdn.size() + response.size() + 1) + ".zip";
                JsonObject address = new JsonObject();
                address.addProperty("method", "PUT");
                address.addProperty("url", server.baseUrl() + "cdn/upload?key=" + key);
                address.addProperty("effect_url", server.baseUrl() + "cdn/upload?key=" + key);
                JsonObject headers = new JsonObject();
                JsonArray type = new JsonArray();
                type.add("application/zip");
                headers.add("Content-Type", type);
                address.add("headers", headers);
                response.add(address);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error_msg", "");
            reply.add("response", response);
            return new BackendServer.Flat(reply);
        });
        server.handle("cdn/upload", call -> {
            if (!"PUT".equals(call.method) || call.body.length == 0) {
                throw new BackendServer.Failure(400, "nothing to store");
            }
            cdn.put(call.require("key"), call.body);
            return new JsonObject();
        });
    }
}
