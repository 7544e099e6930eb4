// Stand-in backend area: one-to-one calls (api/calling/*), kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls between two users: a call (call_type 0 voice, 1 video, 2 voice match, 3 video match) waits
 * for the called user, who finds it through check_wait_status and answers it (resp_code 0
 * accepts, another refuses); either side ends it with stop_call. The calling user hears over the
 * long connection: an accepted voice call sets up its live ("call.info" to both, then
 * "call.linked"), an accepted video call is linked ("video.call.linked"), a refused call is
 * rejected ("call.reject" / "video.call.reject"). Ending a waiting call cancels it for the called
 * user ("call.cancel" / "video.call.cancel"); ending a linked call ends it for the other ("s.d").
 * A user already in a call can't be called (success 1 with fail_msg); a voice or video call from
 * the chat (not a match's) needs an intimacy of 4 with the other user (success 4 with fail_msg).
 * A voice call's user who leaves its live over the long connection ("c.link.stop" /
 * "c.link.leave") ends it as stop_call. A keep-alive is stable while the user's call is linked in
 * the live and at the slot it names.
 */
public final class CallingApi implements BackendServer.Area {

    /** One call: who calls whom, its type, its live once linked. */
    public static final class Call {
        public final int caller;
        public final int target;
        public final int type;
        public String live = "";

        Call(int caller, int target, int type) {
            this.caller = caller;
            this.target = target;
            this.type = type;
        }

        boolean video() {
            return type == 1 || type == 3;
        }

        int other(int uid) {
            return uid == caller ? target : caller;
        }

        /** The user's slot in the call's live: the caller's 1, the called user's 2. */
        int slot(int uid) {
            return uid == caller ? 1 : 2;
        }
    }

    /** The call each user is in, under both users. */
    public static final Map<Integer, Call> calls = new ConcurrentHashMap<>();
    private static final AtomicInteger lives = new AtomicInteger();
    /** The intimacy a call from the chat needs. */
    static final int INTIMACY = 4;

    @Override
    public void register(BackendServer server) {
        server.handle("api/calling/call", call -> place(call.uid(), call, Integer.parseInt(call.require("call_type"))));
        server.handle("api/calling/voice_speed_call", call -> place(call.uid(), call, 2));
        server.handle("api/calling/video_speed_call", call -> place(call.uid(), call, 3));
        server.handle("api/calling/check_wait_status", call -> waitStatus(call.uid()));
        server.handle("api/calling/resp_call", call ->
                answer(Integer.parseInt(call.require("resp_uid")), Integer.parseInt(call.require("resp_code"))));
        server.handle("api/calling/stop_call", call -> stop(Integer.parseInt(call.require("uid"))));
        ConnApi.on("c.link.stop", CallingApi::leave);
        ConnApi.on("c.link.leave", CallingApi::leave);
        server.handle("api/calling/keepalive_http", call -> {
            Call linked = calls.get(call.uid());
            boolean stable = linked != null && !linked.live.isEmpty() && linked.live.equals(call.param("liveid"))
                    && String.valueOf(linked.slot(call.uid())).equals(call.param("slot"));
            JsonObject data = new JsonObject();
            data.addProperty("unstability", !stable);
            return data;
        });
    }

    private static synchronized JsonObject place(int caller, BackendServer.Call request, int type) {
        int target = Integer.parseInt(request.require("target_uid"));
        JsonObject data = new JsonObject();
        if (calls.containsKey(target) || calls.containsKey(caller) || !UserApi.profiles.containsKey(target)) {
            data.addProperty("success", 1);
            data.addProperty("fail_msg", "对方正在通话中");
            return data;
        }
        // a call from the chat (not a match's) needs an intimacy of 4 with the other user
        if (type < 2 && UserApi.intimacy(caller, target) < INTIMACY) {
            data.addProperty("success", 4);
            data.addProperty("fail_msg", "亲密度需达到4℃以上才能解锁" + (type == 1 ? "视频" : "语音") + "通话");
            return data;
        }
        Call call = new Call(caller, target, type);
        calls.put(caller, call);
        calls.put(target, call);
        data.addProperty("success", 0);
        return data;
    }

    private static synchronized JsonObject waitStatus(int uid) {
        Call call = calls.get(uid);
        JsonObject data = new JsonObject();
        boolean waiting = call != null && call.target == uid && call.live.isEmpty();
        data.addProperty("has_call", waiting ? 1 : 0);
        if (waiting) {
            data.addProperty("call_type", call.type);
            data.add("target_user", UserApi.profiles.get(call.caller));
        }
        return data;
    }

    private static synchronized JsonObject answer(int uid, int code) {
        Call call = calls.get(uid);
        JsonObject data = new JsonObject();
        if (call == null || call.target != uid || !call.live.isEmpty()) {
            data.addProperty("success", 1);
            data.addProperty("fail_msg", "通话邀请已过期");
            return data;
        }
        String prefix = call.video() ? "video." : "";
        if (code != 0) {
            end(call);
            ConnApi.push(call.caller, prefix + "call.reject", new JsonObject());
        } else {
            call.live = "call" + lives.incrementAndGet();
            if (!call.video()) {
                info(call, call.caller);
                info(call, call.target);
            }
            JsonObject linked = new JsonObject();
            linked.addProperty("liveid", call.live);
            JsonObject body = ConnApi.message(prefix + "call.linked", linked);
            body.addProperty("liveid", call.live);
            ConnApi.push(call.caller, body);
            ConnApi.push(call.target, body);
        }
        data.addProperty("success", 0);
        return data;
    }

    /** The voice call's live as [uid] sees it. */
    private static void info(Call call, int uid) {
        JsonObject item = new JsonObject();
        item.addProperty("liveid", call.live);
        item.addProperty("slot", call.slot(uid));
        item.add("my_user", UserApi.profiles.get(uid));
        item.add("ta_user", UserApi.profiles.get(call.other(uid)));
        // both links of the live: the user's own stream is mixed and sent, the other's drawn
        com.google.gson.JsonArray users = new com.google.gson.JsonArray();
        for (int each : new int[]{call.caller, call.target}) {
            JsonObject link = new JsonObject();
            link.addProperty("uid", each);
            link.addProperty("slot", call.slot(each));
            link.addProperty(each == uid ? "mix" : "draw", call.live + "/" + each);
            users.add(link);
        }
        item.add("users", users);
        ConnApi.push(uid, "call.info", item);
    }

    /** A signal naming the live of the user's linked call ends it; another live's is dropped. */
    private static synchronized void leave(int uid, JsonObject body) {
        Call call = calls.get(uid);
        if (call != null && !call.live.isEmpty() && body.has("liveid") && call.live.equals(body.get("liveid").getAsString())) {
            stop(uid);
        }
    }

    private static synchronized JsonObject stop(int uid) {
        Call call = calls.get(uid);
        if (call != null) {
            end(call);
            int other = call.other(uid);
            String prefix = call.video() ? "video." : "";
            if (call.live.isEmpty()) {
                ConnApi.push(other, prefix + "call.cancel", new JsonObject());
            } else {
                JsonObject item = new JsonObject();
                item.addProperty("content", "对方已挂断");
                JsonObject body = ConnApi.message(prefix + "call", item);
                body.getAsJsonObject("b").addProperty("ev", "s.d");
                body.addProperty("liveid", call.live);
                ConnApi.push(other, body);
            }
        }
        return new JsonObject();
    }

    private static void end(Call call) {
        calls.remove(call.caller, call);
        calls.remove(call.target, call);
    }
}
