package app.chatgroup.api;

import com.cynorex.network.RetrofitManager;

import java.util.Map;

import network.client.NoRetryPolicy;

public class ChatGroupCheer {

    public interface ChatGroupCheerService {
        @r.y.i_2("Content-Type: application/json")
        @r.y.l_2("api/chatgroup/cheer")
        Object cheer(@r.y.a_2 Map<String, Object> args, n.x.c<Object> continuation);
    }

    /**
     * Fire-and-forget: all four result callbacks ignore their value and return n.s_2.a, so the
     * caller never learns the request's outcome.
     */
    public static void sendCheer(Map<String, Object> args) {
        new NoRetryPolicy<>();
        RetrofitManager.INSTANCE.request(ChatGroupCheerService.class,
                (api, continuation) -> api.cheer(args, continuation),
                value -> n.s_2.a,
                value -> n.s_2.a,
                value -> n.s_2.a,
                value -> n.s_2.a,
                null,
                o.a.k0.a(),
                "",
                NoRetryPolicy.class,
                null,
                false);
    }
}
