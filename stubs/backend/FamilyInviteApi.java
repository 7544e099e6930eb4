// Stand-in backend area: a family's share (api/chatgroup/share_info) and a member's invitation of a friend, sent into the friend's chat (api/chatgroup/invite).
package backend;

import com.google.gson.JsonObject;

/** Shares a family and sends its members' invitations, over the families that {@link FamilyApi} keeps. */
public final class FamilyInviteApi implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
        server.handle("api/chatgroup/share_info", call -> {
            int fid = Integer.parseInt(call.require("fid"));
            JsonObject family = FamilyApi.families.get(fid);
            if (family == null) {
                throw new BackendServer.Failure(1001, "no such family: " + fid);
            }
            String name = family.get("family_name").getAsString();
            String desc = family.get("family_desc").getAsString();
            JsonObject share = new JsonObject();
            share.addProperty("title", name);
            share.addProperty("content", desc.isEmpty() ? "快来加入家族「" + name + "」" : desc);
            share.addProperty("icon", family.get("family_avatar").getAsString());
            share.addProperty("url", server.baseUrl() + "h5/family/index.html?fid=" + fid);
            return share;
        });
        server.handle("api/chatgroup/invite", call -> {
            int fid = FamilyApi.familyOf(call.uid());
            if (fid == 0) {
                throw new BackendServer.Failure(1006, "你不是家族成员");
            }
            int friend = Integer.parseInt(call.require("uid"));
            MessageApi.sendText(call.uid(), friend, "邀请你加入家族「" + FamilyApi.nameOf(fid) + "」，家族ID：" + fid);
            return new JsonObject();
        });
    }
}
