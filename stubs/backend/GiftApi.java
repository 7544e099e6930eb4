// Stand-in backend area: the gift catalogue, its animation resources (zips served here) and badges, and sending gifts, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The gift wall every user sees, each gift with a price in gold and an animation resource. A
 * resource is a zip holding a spine bundle, served by this server with its md5. Sending a gift
 * takes its price from the sender's wallet ({@link WalletApi}), gives the points to the receiver
 * (charm, and tycoon for the sender, in {@link UserApi}) and leaves a gift message between the two
 * ({@link MessageApi}). A sender short of gold gets 701; a sender who must verify first gets 5003.
 */
public final class GiftApi implements BackendServer.Area {

    static final int MAX_GOLD = 10000;
    static final int MAX_RECEIVER = 20;
    static final int NORMAL = 1;
    static final int COMBO = 2;

    /** A 1x1 picture, the frame every bundle shows. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static final class Gift {
        final int id;
        final String name;
        final int gold;
        final int type;
        final int resId;
        final float intimacy;

        Gift(int id, String name, int gold, int type, int resId, float intimacy) {
            this.id = id;
            this.name = name;
            this.gold = gold;
            this.type = type;
            this.resId = resId;
            this.intimacy = intimacy;
        }
    }

    static final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    /** Resource id → its zip. */
    static final Map<Integer, byte[]> zips = new LinkedHashMap<>();
    static final Map<Integer, String> badges = new LinkedHashMap<>();
    /** Users who must verify themselves before they send gifts. */
    public static final Set<Integer> unverified = ConcurrentHashMap.newKeySet();
    /** Ended combos as "sender:receiver:combo code" → the ticks the client counted. */
    public static final Map<String, Integer> combos = new ConcurrentHashMap<>();

    static {
        add(new Gift(1, "玫瑰", 10, COMBO, 101, 0.1f));
        add(new Gift(2, "棒棒糖", 20, COMBO, 102, 0.2f));
        add(new Gift(3, "爱心", 99, NORMAL, 103, 1f));
        add(new Gift(4, "跑车", 1000, NORMAL, 104, 10f));
        badges.put(1, "hot");
        badges.put(2, "new");
    }

    private static void add(Gift gift) {
        gifts.put(gift.id, gift);
        zips.put(gift.resId, bundle(gift.resId));
    }

    private static byte[] bundle(int resId) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                String dir = "gift_" + resId + ".bundle/";
                zip.putNextEntry(new ZipEntry(dir));
                zip.putNextEntry(new ZipEntry(dir + "gift.png"));
                zip.write(PNG);
                zip.putNextEntry(new ZipEntry(dir + "gift.json"));
                zip.write(("{\"res\":" + resId + "}").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int price(int giftId) {
        return gifts.get(giftId).gold;
    }

    private static String pic(BackendServer server, int resId) {
        return server.baseUrl() + "res/gift/" + resId + ".png";
    }

    private static JsonObject json(BackendServer server, Gift g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("image", pic(server, g.resId));
        o.addProperty("gold", g.gold);
        o.addProperty("type", g.type);
        o.addProperty("res_id", g.resId);
        o.addProperty("intimacy_value", g.intimacy);
        JsonArray icons = new JsonArray();
        icons.add(g.type == COMBO ? 1 : 0);
        o.add("icon_ids", icons);
        return o;
    }

    private static Gift gift(BackendServer.Call call) {
        Gift g = gifts.get(Integer.parseInt(call.require("gift_id")));
        if (g == null) {
            throw new BackendServer.Failure(1001, "no such gift");
        }
        return g;
    }

    /** The sender pays for [num] of [g] sent to each of [to]; each receiver gets a gift message. */
    private static synchronized JsonObject send(int from, List<Integer> to, Gift g, int num, int type, String comboCode, int seq) {
        if (from <= 0) {
            throw new BackendServer.Failure(1003, "not logged in");
        }
        if (unverified.contains(from)) {
            throw new BackendServer.Failure(5003, "送礼需先进行真人认证");
        }
        if (to.isEmpty() || to.contains(from) || num <= 0) {
            throw new BackendServer.Failure(1001, "no one to send to");
        }
        int cost = g.gold * num;
        if (!WalletApi.debit(from, cost * to.size())) {
            throw new BackendServer.Failure(701, "金币不足");
        }
        JsonObject msg = null;
        for (int receiver : to) {
            UserApi.give(from, receiver, cost);
            JsonObject content = new JsonObject();
            content.addProperty("gift_id", g.id);
            content.addProperty("gift_name", g.name);
            content.addProperty("res_id", g.resId);
            content.addProperty("gold", cost);
            content.addProperty("gift_num", num);
            content.addProperty("gift_type", type);
            content.addProperty("combo_code", comboCode);
            content.addProperty("seq", seq);
            MessageApi.sendGift(from, receiver, content);
            msg = content;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error_msg", "");
        reply.add("msg", msg);
        return reply;
    }

    @Override
    public void register(BackendServer server) {
        for (Map.Entry<Integer, byte[]> zip : zips.entrySet()) {
            server.handle("res/gift/" + zip.getKey() + ".zip", call -> new BackendServer.Raw(zip.getValue(), "application/zip"));
            server.handle("res/gift/" + zip.getKey() + ".png", call -> new BackendServer.Raw(PNG, "image/png"));
        }

        for (String badge : badges.values()) {
            server.handle("res/badge/" + badge + ".png", call -> new BackendServer.Raw(PNG, "image/png"));
        }

        server.handle("api/resource/gift", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, byte[]> zip : zips.entrySet()) {
                JsonObject extra = new JsonObject();
                extra.addProperty("md5", md5(zip.getValue()));
                extra.addProperty("zip_url", server.baseUrl() + "res/gift/" + zip.getKey() + ".zip");
                JsonObject o = new JsonObject();
                o.addProperty("id", zip.getKey());
                o.addProperty("pic", pic(server, zip.getKey()));
                o.add("extra", extra);
                list.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.add("resources", list);
            return new BackendServer.Flat(reply);
        });

        server.handle("api/resource/user_gifts", call -> {
            JsonArray list = new JsonArray();
            for (Gift g : gifts.values()) {
                list.add(json(server, g));
            }
            JsonObject reply = new JsonObject();
            reply.add("gifts", list);
            reply.addProperty("max_gold", MAX_GOLD);
            return new BackendServer.Flat(reply);
        });

        server.handle("api/resource/gift_icon", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, String> b : badges.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("icon_id", b.getKey());
                o.addProperty("icon_pic", server.baseUrl() + "res/badge/" + b.getValue() + ".png");
                list.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.add("gift_icons", list);
            return new BackendServer.Flat(reply);
        });

        server.handle("api/message/send_gift_config", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("max_receiver", MAX_RECEIVER);
            return o;
        });

        // To one user (to_user_id) or several (to_user_ids).
        server.handle("api/message/send_gift", call -> {
            List<Integer> to = new ArrayList<>();
            JsonElement ids = call.json().get("to_user_ids");
            if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0) {
                ids.getAsJsonArray().forEach(e -> to.add(e.getAsInt()));
            } else {
                to.add(Integer.parseInt(call.require("to_user_id")));
            }
            if (to.size() > MAX_RECEIVER) {
                throw new BackendServer.Failure(1001, "too many receivers");
            }
            Gift g = gift(call);
            return new BackendServer.Flat(send(call.uid(), to, g, Integer.parseInt(call.require("num")), g.type, "", 0));
        });

        // One tick of a combo gift: one gift, paid at once.
        server.handle("api/message/send_gift_cmsg_one", call -> {
            Gift g = gift(call);
            if (g.type != COMBO) {
                throw new BackendServer.Failure(1001, "not a combo gift");
            }
            List<Integer> to = new ArrayList<>();
            to.add(Integer.parseInt(call.require("to_user_id")));
            return new BackendServer.Flat(send(call.uid(), to, g, 1, COMBO, call.require("combo_code"),
                    Integer.parseInt(call.require("seq"))));
        });

        // The end of a combo: how many ticks the client sent; nothing is paid here.
        server.handle("api/message/send_gift_cmsg", call -> {
            gift(call);
            combos.put(call.uid() + ":" + call.require("to_user_id") + ":" + call.require("combo_code"),
                    Integer.parseInt(call.require("seq")));
            return new JsonObject();
        });
    }
}
