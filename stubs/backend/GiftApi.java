// Stand-in backend area: the gift catalogue, its animation resources (zips served here) and badges, kept in memory.
package backend;

import com.google.gson.JsonArray;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The gift wall every user sees, each gift with a price in gold and an animation resource. A
 * resource is a zip holding a spine bundle, served by this server with its md5. A gift sent is
 * paid for in the sender's gold (error 701 when short), counted on each receiver's gift wall,
 * given in {@link UserApi} (its gold to the levels and guardians, its intimacy between the two)
 * and put into their chat as a gift message; each tick of a combo is paid the same way and moves
 * its one message's seq on.
 */
public final class GiftApi implements BackendServer.Area {

    static final int MAX_GOLD = 10000;
    /** The most users one gift may go to at once. */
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
    /** uid → gift id → how many of that gift the user has received: the user's gift wall. */
    static final Map<Integer, Map<Integer, Integer>> walls = new ConcurrentHashMap<>();

    /** How many of the gift the user has received. */
    public static int received(int uid, int giftId) {
        return walls.getOrDefault(uid, Map.of()).getOrDefault(giftId, 0);
    }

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

    /** Takes num of the gift for each receiver from the sender's gold and counts them on the walls. */
    private static synchronized Gift pay(int from, int giftId, int num, List<Integer> to) {
        Gift g = gifts.get(giftId);
        if (g == null || num <= 0) {
            throw new BackendServer.Failure(1001, "no such gift: " + giftId);
        }
        if (from <= 0 || to.isEmpty() || to.contains(from) || to.stream().anyMatch(uid -> uid <= 0)) {
            throw new BackendServer.Failure(1001, "no such receiver: " + to);
        }
        if (!WalletApi.spend(from, g.gold * num * to.size())) {
            throw new BackendServer.Failure(701, "金币不足");
        }
        for (int uid : to) {
            walls.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).merge(giftId, num, Integer::sum);
            // the gold given raises the giver's tycoon and the receiver's charm, makes the giver a
            // guardian of the receiver, and brings the two closer by the gift's intimacy
            UserApi.give(from, uid, g.gold * num);
            UserApi.befriend(from, uid, g.intimacy * num);
        }
        return g;
    }

    private static JsonObject content(Gift g, int num, int type, String comboCode, int seq) {
        JsonObject o = new JsonObject();
        o.addProperty("gift_id", g.id);
        o.addProperty("gift_name", g.name);
        o.addProperty("res_id", g.resId);
        o.addProperty("gold", g.gold);
        o.addProperty("gift_num", num);
        o.addProperty("type", type);
        o.addProperty("combo_code", comboCode);
        o.addProperty("seq", seq);
        return o;
    }

    private static BackendServer.Flat sent(JsonObject content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error_msg", "");
        reply.add("msg", content);
        return new BackendServer.Flat(reply);
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/message/send_gift", call -> {
            int num = Integer.parseInt(call.require("num"));
            List<Integer> to = new ArrayList<>();
            int one = Integer.parseInt(call.require("to_user_id"));
            if (one != 0) {
                to.add(one);
            } else if (call.json().has("to_user_ids")) {
                call.json().getAsJsonArray("to_user_ids").forEach(e -> to.add(e.getAsInt()));
            }
            Gift g = pay(call.uid(), Integer.parseInt(call.require("gift_id")), num, to);
            JsonObject content = content(g, num, g.type, "", 0);
            for (int uid : to) {
                MessageApi.gift(call.uid(), uid, content);
            }
            return sent(content);
        });

        // One tick of a combo: paid and counted like any gift; the first tick makes the combo's
        // message, later ones (same combo_code) move its seq on.
        server.handle("api/message/send_gift_cmsg_one", call -> {
            int to = Integer.parseInt(call.require("to_user_id"));
            int num = Integer.parseInt(call.require("num"));
            String code = call.require("combo_code");
            int seq = Integer.parseInt(call.require("seq"));
            Gift g = pay(call.uid(), Integer.parseInt(call.require("gift_id")), num, List.of(to));
            JsonObject content = content(g, num, COMBO, code, seq);
            if (MessageApi.hasCombo(call.uid(), to, code)) {
                MessageApi.comboTick(call.uid(), to, code, seq);
            } else {
                MessageApi.gift(call.uid(), to, content);
            }
            return sent(content);
        });

        // The end of a combo, reported with its last seq; nothing more is paid.
        server.handle("api/message/send_gift_cmsg", call -> {
            int to = Integer.parseInt(call.require("to_user_id"));
            String code = call.require("combo_code");
            if (!MessageApi.hasCombo(call.uid(), to, code)) {
                throw new BackendServer.Failure(1001, "no such combo: " + code);
            }
            MessageApi.comboTick(call.uid(), to, code, Integer.parseInt(call.require("seq")));
            return new JsonObject();
        });

        BackendServer.Handler wall = call -> {
            int uid = Integer.parseInt(call.require("other_uid"));
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> e : walls.getOrDefault(uid, Map.of()).entrySet()) {
                Gift g = gifts.get(e.getKey());
                JsonObject o = json(server, g);
                o.addProperty("num", e.getValue());
                list.add(o);
            }
            JsonObject reply = new JsonObject();
            reply.add("gifts", list);
            return reply;
        };
        server.handle("api/gift/user_statistic", wall);
        // every gift here reaches its receiver as a message, so those are the whole wall
        server.handle("api/user/message_gifts_statistics", wall);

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
    }
}
