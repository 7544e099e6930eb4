// Stand-in backend area: each user's gold, the charge packages, and payment orders that stay unpaid unless a test pays them, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A user's wallet holds gold. Gold comes only from a paid order: an order is created for a
 * package and a manner (weixin or alipay) and stays unpaid, since no payment service answers
 * here; {@link #pay} (a test's own call) marks it paid and credits its gold. Reports of a pay
 * result from the app are kept as they came and pay nothing.
 */
public final class WalletApi implements BackendServer.Area {

    public static final class Order {
        public final String id;
        public final int uid;
        public final int chargeId;
        public final String manner;
        public boolean paid;

        Order(String id, int uid, int chargeId, String manner) {
            this.id = id;
            this.uid = uid;
            this.chargeId = chargeId;
            this.manner = manner;
        }
    }

    /** Package id → {price in yuan, gold}. */
    static final int[][] PACKAGES = {{1, 6, 60}, {2, 30, 300}, {3, 98, 1000}, {4, 298, 3100}};

    static final Map<Integer, Integer> gold = new ConcurrentHashMap<>();
    static final Set<Integer> charged = ConcurrentHashMap.newKeySet();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** The pay results the app reported, as "order status result". */
    public static final List<String> reports = new CopyOnWriteArrayList<>();
    private static final SecureRandom random = new SecureRandom();
    private static int nextOrder = 1;

    public static int gold(int uid) {
        return gold.getOrDefault(uid, 0);
    }

    public static void setGold(int uid, int amount) {
        gold.put(uid, amount);
    }

    /** Takes [amount] from [uid]'s gold; false, taking nothing, when the gold is short. */
    static synchronized boolean spend(int uid, int amount) {
        if (gold(uid) < amount) {
            return false;
        }
        gold.put(uid, gold(uid) - amount);
        return true;
    }

    /** Marks the order paid and credits its gold to its user, once. */
    public static synchronized void pay(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return;
        }
        o.paid = true;
        charged.add(o.uid);
        gold.merge(o.uid, pkg(o.chargeId)[2], Integer::sum);
    }

    private static int[] pkg(int chargeId) {
        for (int[] p : PACKAGES) {
            if (p[0] == chargeId) {
                return p;
            }
        }
        throw new BackendServer.Failure(1001, "no such package: " + chargeId);
    }

    private static int user(BackendServer.Call call) {
        if (call.uid() <= 0) {
            throw new BackendServer.Failure(1003, "not logged in");
        }
        return call.uid();
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/loosecoin/balance", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("gold", gold(user(call)));
            return o;
        });

        server.handle("api/loosecoin/query_status", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("have_charged", charged.contains(user(call)));
            o.addProperty("have_withdrew_cash", false);
            return o;
        });

        server.handle("api/payment/list", call -> {
            int uid = user(call);
            JsonObject balance = new JsonObject();
            balance.addProperty("gold", gold(uid));
            balance.addProperty("have_charged", charged.contains(uid));
            JsonArray payments = new JsonArray();
            for (int[] p : PACKAGES) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p[0]);
                o.addProperty("price", p[1]);
                o.addProperty("gold", p[2]);
                payments.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("error_msg", "");
            reply.add("balance", balance);
            reply.add("payments", payments);
            return new BackendServer.Flat(reply);
        });

        // The order string is sealed for the payment service, which does not answer here: it is not
        // whole cipher blocks, so the app can never open it and no payment SDK is started.
        server.handle("api/payment/create", call -> {
            int uid = user(call);
            int chargeId = Integer.parseInt(call.require("charge_id"));
            pkg(chargeId);
            String manner = call.require("manner");
            if (!"weixin".equals(manner) && !"alipay".equals(manner)) {
                throw new BackendServer.Failure(1001, "no such manner: " + manner);
            }
            Order order;
            synchronized (WalletApi.class) {
                order = new Order("LM" + (nextOrder++), uid, chargeId, manner);
            }
            orders.put(order.id, order);
            byte[] sealed = new byte[47];
            random.nextBytes(sealed);
            JsonObject reply = new JsonObject();
            reply.addProperty("error_msg", "");
            reply.addProperty("order", order.id);
            reply.addProperty("sign_date", Base64.getEncoder().encodeToString(sealed));
            return new BackendServer.Flat(reply);
        });

        server.handle("api/payment/report", call -> {
            user(call);
            reports.add(call.require("order") + " " + call.require("status") + " " + call.param("result"));
            return new JsonObject();
        });
    }
}
