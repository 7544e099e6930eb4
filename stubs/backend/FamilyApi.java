// Stand-in backend area: families' details, kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Families by id. A family nobody created is answered with code 1001. */
public final class FamilyApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> families = new ConcurrentHashMap<>();

    /** Creates or replaces a family. */
    public static void putFamily(int id, String name, String desc) {
        JsonObject family = new JsonObject();
        family.addProperty("family_id", id);
        family.addProperty("family_name", name);
        family.addProperty("family_avatar", "");
        family.addProperty("family_desc", desc);
        families.put(id, family);
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/family/detail", call -> {
            JsonObject family = families.get(Integer.parseInt(call.require("fid")));
            if (family == null) {
                throw new BackendServer.Failure(1001, "no such family: " + call.require("fid"));
            }
            return family;
        });
    }
}
