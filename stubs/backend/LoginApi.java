// Stand-in backend area: signing in (phone codes, phone, one-tap, QQ/WeChat), phone binding and user profiles, kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A code request answers a request id; the code goes to the phone (here: {@link #lastCode}). A
 * sign-in with the right code signs in the phone's account, created on first sign-in, and answers
 * the account, its new session and the login secret the app checks.
 */
public final class LoginApi implements BackendServer.Area {

    /** One code sent: to which phone, and the code. */
    static final class CodeRequest {
        final String phone;
        final String code;

        CodeRequest(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }
    }

    static final Map<String, CodeRequest> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    /** The code last sent, as the phone would receive it. */
    public static volatile String lastCode = "";

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The secret the app expects in a login result, with the app's placeholder salt and app key. */
    static String loginSecret(int uid) throws Exception {
        return md5(String.format("IKLOGIN#%s#%s#%d#%s", "YOUR_SALT_PREFIX", "YOUR_APP_KEY", uid, "YOUR_SALT_SUFFIX"));
    }

    private static Object sendCode(String phone) {
        String id = UUID.randomUUID().toString();
        lastCode = String.format("%04d", random.nextInt(10000));
        codes.put(id, new CodeRequest(phone, lastCode));
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", id);
        return new BackendServer.Flat(reply);
    }

    /** The phone the code of [requestId] was sent to; 1101 when the code is not that one. */
    private static String checkCode(String requestId, String code) {
        CodeRequest request = requestId == null ? null : codes.get(requestId);
        if (request == null || !request.code.equals(code)) {
            throw new BackendServer.Failure(1101, "验证码错误");
        }
        codes.remove(requestId);
        return request.phone;
    }

    private static Object signIn(String identity) throws Exception {
        boolean first = AccountApi.find(identity) == null;
        AccountApi.Account account = AccountApi.signIn(identity);
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", account.uid);
        reply.addProperty("session", account.session);
        reply.addProperty("secret", loginSecret(account.uid));
        reply.addProperty("first_login", first);
        return new BackendServer.Flat(reply);
    }

    @Override
    public void register(BackendServer server) {
        // the phone comes as its digest ("secret"): the encrypted number is unreadable here
        server.handle("api/user/account/phone_code", call -> sendCode(call.require("secret")));
        server.handle("api/user/account/short_code", call -> sendCode(call.require("phone")));
        server.handle("api/user/account/phone_login",
                call -> signIn(checkCode(call.param("request_id"), call.require("code"))));
        server.handle("api/user/account/fast_login", call -> signIn("fast:" + call.require("token")));
        server.handle("api/user/account/third_login",
                call -> signIn(call.require("platform") + ":" + call.require("openid")));
        BackendServer.Handler bind = call -> {
            AccountApi.Account account = AccountApi.caller(call);
            account.phone = checkCode(call.param("request_id"), call.require("code"));
            return new BackendServer.Flat(new JsonObject());
        };
        server.handle("api/user/account/bind_phone", bind);
        server.handle("api/user/account/rebind_phone", bind);
        server.handle("api/user/account/is_bind_phone", call -> {
            AccountApi.Account account = AccountApi.require(Integer.parseInt(call.require("uid")));
            boolean bound = account.phone != null && account.phone.matches("\\d+");
            JsonObject status = new JsonObject();
            status.addProperty("bind", bound);
            status.addProperty("phone", bound ? account.phone : "");
            return new BackendServer.Flat(status);
        });
        server.handle("api/user/account/info", call -> {
            AccountApi.Account account = AccountApi.require(Integer.parseInt(call.require("id")));
            JsonObject reply = new JsonObject();
            reply.add("user", UserApi.profiles.get(account.uid));
            return new BackendServer.Flat(reply);
        });
    }
}
