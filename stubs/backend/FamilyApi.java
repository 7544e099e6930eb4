// Stand-in backend area: families' details, kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Families by id. A family nobody created is answered with code 1001. */
public final class FamilyApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> families = new ConcurrentHashMap<>();
    /** The family each user belongs to. */
    static final Map<Integer, Integer> familyOf = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(7000);

    /** Creates or replaces a family. */
    public static void putFamily(int id, String name, String desc) {
        JsonObject family = new JsonObject();
        family.addProperty("family_id", id);
        family.addProperty("family_name", name);
        family.addProperty("family_avatar", "");
        family.addProperty("family_desc", desc);
        families.put(id, family);
    }

    /** The family [uid] belongs to, 0 when none. */
    public static int familyOf(int uid) {
        return familyOf.getOrDefault(uid, 0);
    }

    /** The name of family [fid], null when there is none. */
    public static String nameOf(int fid) {
        JsonObject family = families.get(fid);
        return family == null ? null : family.get("family_name").getAsString();
    }

    private static String text(BackendServer.Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value.trim();
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/chatgroup/add", call -> {
            int uid = call.uid();
            if (familyOf(uid) > 0) {
                throw new BackendServer.Failure(1002, "你已经加入了家族");
            }
            String name = text(call, "name");
            if (name.isEmpty()) {
                throw new BackendServer.Failure(1003, "家族名称不能为空");
            }
            int id = nextId.incrementAndGet();
            putFamily(id, name, text(call, "description"));
            JsonObject family = families.get(id);
            family.addProperty("family_avatar", text(call, "portrait"));
            family.addProperty("owner", uid);
            familyOf.put(uid, id);
            JsonObject created = new JsonObject();
            created.addProperty("liveid", id);
            return created;
        });
        server.handle("api/chatgroup/edit", call -> {
            JsonObject family = families.get(Integer.parseInt(call.require("liveid")));
            if (family == null || !family.has("owner") || family.get("owner").getAsInt() != call.uid()) {
                throw new BackendServer.Failure(1004, "只有族长可以修改家族资料");
            }
            String name = text(call, "name");
            if (name.isEmpty()) {
                throw new BackendServer.Failure(1003, "家族名称不能为空");
            }
            family.addProperty("family_name", name);
            family.addProperty("family_desc", text(call, "description"));
            family.addProperty("family_avatar", text(call, "portrait"));
            return new JsonObject();
        });
        server.handle("api/family/detail", call -> {
            JsonObject family = families.get(Integer.parseInt(call.require("fid")));
            if (family == null) {
                throw new BackendServer.Failure(1001, "no such family: " + call.require("fid"));
            }
            return family;
        });
    }
}
