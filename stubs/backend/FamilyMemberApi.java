// Stand-in backend area: the roles of a family's members, listing, role changes and removal, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** Roles: 1 owner, 2 deputy, 3 elder, 127 member. A manager only acts on members below them. */
public final class FamilyMemberApi implements BackendServer.Area {

    static final int OWNER = 1, DEPUTY = 2, ELDER = 3, MEMBER = 127;
    static final int PAGE = 20;
    /** Roles other than member and owner, by "fid:uid". */
    static final Map<String, Integer> roles = new ConcurrentHashMap<>();

    /** [uid]'s role in family [fid], 0 when not a member. */
    public static int role(int fid, int uid) {
        JsonObject family = FamilyApi.families.get(fid);
        if (family == null || FamilyApi.familyOf(uid) != fid) return 0;
        if (family.has("owner") && family.get("owner").getAsInt() == uid) return OWNER;
        return roles.getOrDefault(fid + ":" + uid, MEMBER);
    }

    private static JsonObject member(int fid, int uid) {
        JsonObject profile = UserApi.profiles.get(uid);
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        for (String key : new String[]{"nick", "portrait", "birth"}) {
            m.addProperty(key, profile == null || !profile.has(key) ? "" : profile.get(key).getAsString());
        }
        m.addProperty("gender", profile == null || !profile.has("gender") ? 0 : profile.get("gender").getAsInt());
        m.addProperty("role", role(fid, uid));
        return m;
    }

    private static JsonArray members(int fid, List<Integer> uids) {
        JsonArray list = new JsonArray();
        uids.forEach(uid -> list.add(member(fid, uid)));
        return list;
    }

    /** The caller's role in family liveid, who must manage [target]: in 1..3 and above the target. */
    private static int manager(BackendServer.Call call, int fid, int target) {
        int mine = role(fid, call.uid());
        int theirs = role(fid, target);
        if (mine < OWNER || mine > ELDER || theirs == 0 || mine >= theirs) {
            throw new BackendServer.Failure(1013, "没有权限");
        }
        return mine;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/chatgroup/members", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            int page = Integer.parseInt(call.require("page"));
            if (role(fid, call.uid()) == 0) {
                throw new BackendServer.Failure(1006, "你不是该家族成员");
            }
            List<Integer> all = FamilyApi.familyOf.entrySet().stream().filter(e -> e.getValue() == fid)
                    .map(Map.Entry::getKey).sorted().collect(Collectors.toList());
            List<Integer> plain = all.stream().filter(uid -> role(fid, uid) == MEMBER).collect(Collectors.toList());
            int from = Math.min(plain.size(), (page - 1) * PAGE);
            int to = Math.min(plain.size(), from + PAGE);
            JsonObject data = new JsonObject();
            if (page == 1) {
                all.stream().filter(uid -> role(fid, uid) == OWNER).findFirst().ifPresent(uid -> data.add("creator", member(fid, uid)));
                data.add("deputies", members(fid, all.stream().filter(uid -> role(fid, uid) == DEPUTY).collect(Collectors.toList())));
                data.add("elders", members(fid, all.stream().filter(uid -> role(fid, uid) == ELDER).collect(Collectors.toList())));
            }
            data.add("members", members(fid, plain.subList(from, to)));
            data.addProperty("has_more", to < plain.size() ? 1 : 0);
            return data;
        });
        server.handle("api/chatgroup/member_permission", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            int uid = Integer.parseInt(call.require("uid"));
            JsonObject user = new JsonObject();
            user.addProperty("role", role(fid, call.uid()) == 0 ? MEMBER : role(fid, call.uid()));
            JsonObject member = new JsonObject();
            member.addProperty("role", role(fid, uid) == 0 ? MEMBER : role(fid, uid));
            member.addProperty("is_forbidden", ChatGroupApi.mutedUntil.getOrDefault(fid + ":" + uid, 0L) > System.currentTimeMillis() / 1000 ? 1 : 0);
            JsonObject data = new JsonObject();
            data.add("user_family_permission", user);
            data.add("member_family_permission", member);
            return data;
        });
        server.handle("api/chatgroup/set_role", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            int uid = Integer.parseInt(call.require("uid"));
            int role = Integer.parseInt(call.require("role"));
            int mine = manager(call, fid, uid);
            if ((role != DEPUTY && role != ELDER && role != MEMBER) || role <= mine) {
                throw new BackendServer.Failure(1013, "没有权限");
            }
            if (role == MEMBER) {
                roles.remove(fid + ":" + uid);
            } else {
                roles.put(fid + ":" + uid, role);
            }
            return new JsonObject();
        });
        server.handle("api/chatgroup/del_member", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            int uid = Integer.parseInt(call.require("uid"));
            manager(call, fid, uid);
            FamilyApi.familyOf.remove(uid);
            roles.remove(fid + ":" + uid);
            return new JsonObject();
        });
    }
}
