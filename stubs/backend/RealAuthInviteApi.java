// Stand-in backend area: a chat's invitation of the peer to real-person verification (api/common/invite_peer_realauth), kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Invites a peer to verify, once per inviter and peer; a verified peer needs no invitation. */
public final class RealAuthInviteApi implements BackendServer.Area {

    /** The invitations sent, as "inviter:peer". */
    public static final Set<String> invitations = ConcurrentHashMap.newKeySet();

    @Override
    public void register(BackendServer server) {
        server.handle("api/common/invite_peer_realauth", call -> {
            int peer = Integer.parseInt(call.require("peer_uid"));
            JsonObject profile = UserApi.profiles.get(peer);
            if (profile == null) {
                throw new BackendServer.Failure(1001, "no such user: " + peer);
            }
            if (profile.has("authentication") && profile.get("authentication").getAsInt() == 1) {
                throw new BackendServer.Failure(1015, "对方已完成真人认证");
            }
            if (!invitations.add(call.uid() + ":" + peer)) {
                throw new BackendServer.Failure(1016, "已经邀请过对方了");
            }
            return new JsonObject();
        });
    }
}
