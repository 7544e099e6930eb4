// Stand-in backend area: push registration (api/push/register), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per device, the user it belongs to and its push tokens by push type. A call with tokens
 * ("meta") registers them; a call without unregisters the device.
 */
public final class PushApi implements BackendServer.Area {

    /** Device id to {"uid":..., "tokens":{push_type: token}}. */
    public static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.handle("api/push/register", call -> {
            String device = call.require("device_id");
            String meta = call.param("meta");
            JsonObject data = new JsonObject();
            if (meta == null || meta.isEmpty()) {
                devices.remove(device);
                data.addProperty("registered", false);
                return data;
            }
            JsonArray tokens = JsonParser.parseString(meta).getAsJsonArray();
            JsonObject entry = devices.computeIfAbsent(device, d -> new JsonObject());
            entry.addProperty("uid", call.require("id"));
            if (!entry.has("tokens")) {
                entry.add("tokens", new JsonObject());
            }
            for (JsonElement e : tokens) {
                JsonObject t = e.getAsJsonObject();
                entry.getAsJsonObject("tokens").addProperty(t.get("push_type").getAsString(), t.get("token").getAsString());
            }
            data.addProperty("registered", true);
            return data;
        });
    }
}
