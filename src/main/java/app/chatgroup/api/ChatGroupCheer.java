/*
 * Sends a cheer to the chat-group endpoint through the shared RetrofitManager. sendCheer passes
 * its argument map to ChatGroupCheerService, which posts it as a JSON body.
 */
package app.chatgroup.api;

import com.cynorex.network.RetrofitManager;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScopeKt;

import network.client.NoRetryPolicy;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ChatGroupCheer {

    /**
     * Suspend-style Retrofit method: the Continuation parameter is how a Kotlin suspend function
     * appears from Java, and RetrofitManager supplies it.
     */
    public interface ChatGroupCheerService {
        @Headers("Content-Type: application/json")
        @POST("api/chatgroup/cheer")
        Object cheer(@Body Map<String, Object> args, Continuation<Object> continuation);
    }

    /**
     * Fire-and-forget: all four result callbacks ignore their value and return Unit, so the
     * caller never learns the request's outcome.
     */
    public static void sendCheer(Map<String, Object> args) {
        new NoRetryPolicy<>();
        // The call is launched in a new MainScope, with NoRetryPolicy as its retry class.
        RetrofitManager.INSTANCE.request(ChatGroupCheerService.class,
                (api, continuation) -> api.cheer(args, continuation),
                value -> Unit.INSTANCE,
                value -> Unit.INSTANCE,
                value -> Unit.INSTANCE,
                value -> Unit.INSTANCE,
                null,
                CoroutineScopeKt.MainScope(),
                "",
                NoRetryPolicy.class,
                null,
                false);
    }
}
