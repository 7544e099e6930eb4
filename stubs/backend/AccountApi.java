// Stand-in backend area: accounts, their sessions and standing (session check, status, appeal check, cancellation), kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each account has one live session: signing in again replaces it, and a request with an older
 * session is answered with code 604 (session expired).
 */
public final class AccountApi implements BackendServer.Area {

    /** One account: its id, its live session and its standing. */
    public static final class Account {
        public final int uid;
        /** What the account signs in with: a phone's digest, a one-tap token, or platform:openid. */
        public volatile String phone;
        public volatile String session;
        public volatile boolean banned;

        Account(int uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            this.session = UUID.randomUUID().toString();
        }
    }

    static final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(100001);

    /** The account of [phone], created on first sign-in, with a new session. */
    public static Account signIn(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                account.session = UUID.randomUUID().toString();
                return account;
            }
        }
        Account account = new Account(nextUid.getAndIncrement(), phone);
        accounts.put(account.uid, account);
        UserApi.putUser(account.uid, "", -1, "");
        return account;
    }

    /** The account that signs in with [phone], null when none does. */
    public static Account find(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the caller's uid and sid; 604 when the session is not its live one. */
    static Account caller(BackendServer.Call call) {
        Account account = accounts.get(call.uid());
        if (account == null || !account.session.equals(call.params.get("sid"))) {
            throw new BackendServer.Failure(604, "session expired");
        }
        return account;
    }

    public static Account account(int uid) {
        return accounts.get(uid);
    }

    static Account require(int uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            throw new BackendServer.Failure(602, "no such user");
        }
        return account;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/user/account/check_session", call -> {
            Account account = accounts.get(call.uid());
            if (account == null || !account.session.equals(call.require("session"))) {
                throw new BackendServer.Failure(604, "session expired");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("is_expire", false);
            return new BackendServer.Flat(reply);
        });
        server.handle("user/account/unregister", call -> {
            accounts.remove(caller(call).uid);
            return new JsonObject();
        });
        server.handle("api/user/status", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("is_ban", require(Integer.parseInt(call.require("id"))).banned ? 1 : 0);
            return new BackendServer.Flat(reply);
        });
        // an appeal is made on the H5 appeal page, which this server does not serve: no account has one in
        server.handle("api/common/appeal_check", call -> {
            require(Integer.parseInt(call.require("check_uid")));
            JsonObject reply = new JsonObject();
            reply.addProperty("has_appeal", 0);
            return new BackendServer.Flat(reply);
        });
    }
}
