// Stand-in backend area: families (details, members, join requests, daily check-ins, ranking, creating, editing, leaving, dissolving), their group chats and red packets, kept in memory.
package backend;

import com.google.gson.JsonObject;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Families by id. A family nobody created is answered with code 1001. */
public final class FamilyApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> families = new ConcurrentHashMap<>();
    /** The family each user belongs to. */
    static final Map<Integer, Integer> familyOf = new ConcurrentHashMap<>();
    /** Each family's pending join requests, by user id, oldest first. */
    static final Map<Integer, List<Integer>> applies = new ConcurrentHashMap<>();
    /** "fid:uid:date" of each check-in, by the day it was made. */
    static final java.util.Set<String> checkIns = ConcurrentHashMap.newKeySet();
    static final int MEMBER_LIMIT = 100;
    /** Contributions to families: {fid, value, epoch second}. */
    static final List<long[]> contributions = new CopyOnWriteArrayList<>();
    /** A red packet's limits: its gold, its shares, the gold of one share. */
    static final int RED_MAX_GOLD = 5000, RED_MAX_NUM = 100, RED_LEAST_SINGLE = 1, RED_MOST_SINGLE = 1000;
    /** A red packet lasts a day. */
    static final long RED_LIFE_MS = 24 * 3600 * 1000L;

    /** A red packet sent in a family's group chat and the shares taken from it: {uid, gold, epoch seconds}. */
    static final class RedPack {
        final int fid;
        final int golds;
        final int nums;
        final long sentAt = System.currentTimeMillis();
        final List<int[]> takes = new java.util.ArrayList<>();

        RedPack(int fid, int golds, int nums) {
            this.fid = fid;
            this.golds = golds;
            this.nums = nums;
        }

        int[] takeOf(int uid) {
            return takes.stream().filter(t -> t[0] == uid).findFirst().orElse(null);
        }

        /** 0 open to take, 1 taken by [uid], 2 all taken, 3 past its time. */
        int status(int uid) {
            if (takeOf(uid) != null) return 1;
            if (takes.size() >= nums) return 2;
            return System.currentTimeMillis() - sentAt > RED_LIFE_MS ? 3 : 0;
        }
    }

    static final Map<Long, RedPack> redPacks = new ConcurrentHashMap<>();
    private static final java.util.Random random = new java.util.Random();

    /** The packet's content as [uid] sees it. */
    private static JsonObject redPackContent(RedPack pack, JsonObject sent, int uid) {
        JsonObject content = sent.deepCopy();
        int status = pack.status(uid);
        content.addProperty("status", status);
        content.addProperty("status_content", status == 2 ? "红包已被领完" : status == 3 ? "红包已过期" : "");
        int[] mine = pack.takeOf(uid);
        content.addProperty("earn_golds", mine == null ? 0 : mine[1]);
        return content;
    }
    /** The tycoon or charm level a user needs to create a family. */
    static final int CREATE_LEVEL = 5;
    private static final AtomicInteger nextId = new AtomicInteger(7000);

    /** Creates or replaces a family. */
    public static void putFamily(int id, String name, String desc) {
        JsonObject family = new JsonObject();
        family.addProperty("family_id", id);
        family.addProperty("family_name", name);
        family.addProperty("family_avatar", "");
        family.addProperty("family_desc", desc);
        families.put(id, family);
    }

    /** The family [uid] belongs to, 0 when none. */
    public static int familyOf(int uid) {
        return familyOf.getOrDefault(uid, 0);
    }

    /** The name of family [fid], null when there is none. */
    public static String nameOf(int fid) {
        JsonObject family = families.get(fid);
        return family == null ? null : family.get("family_name").getAsString();
    }

    /** A new family owned by [owner]; its id. */
    public static int create(int owner, String name) {
        int id = nextId.incrementAndGet();
        putFamily(id, name, "");
        families.get(id).addProperty("owner", owner);
        familyOf.put(owner, id);
        return id;
    }

    /** [uid] joins family [fid] (as an approved request does). */
    public static void join(int uid, int fid) {
        familyOf.put(uid, fid);
    }

    /** The key of [uid]'s check-in to family [fid] today. */
    private static String checkIn(int fid, int uid) {
        return fid + ":" + uid + ":" + java.time.LocalDate.now();
    }

    /** Whether [uid] checked in to family [fid] today. */
    public static boolean checkedIn(int fid, int uid) {
        return checkIns.contains(checkIn(fid, uid));
    }

    /** Adds [value] to family [fid]'s contribution, now. */
    public static void contribute(int fid, int value) {
        contributions.add(new long[]{fid, value, System.currentTimeMillis() / 1000});
    }

    /** Family [fid]'s contribution since [since] (epoch seconds). */
    static long contribution(int fid, long since) {
        return contributions.stream().filter(c -> c[0] == fid && c[2] >= since).mapToLong(c -> c[1]).sum();
    }

    /** The start of the rank period of [type] (1 today, 2 this week, else all time), in epoch seconds. */
    static long periodStart(int type) {
        java.time.ZonedDateTime today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault());
        if (type == 1) return today.toEpochSecond();
        if (type == 2) return today.minusDays(today.getDayOfWeek().getValue() - 1).toEpochSecond();
        return 0;
    }

    /** Family [fid] as [uid] sees it: its owner, members, and the asker's place in it. */
    private static JsonObject detail(int fid, int uid) {
        JsonObject family = families.get(fid);
        if (family == null) {
            throw new BackendServer.Failure(1001, "no such family: " + fid);
        }
        JsonObject detail = family.deepCopy();
        int owner = family.has("owner") ? family.get("owner").getAsInt() : 0;
        JsonObject profile = UserApi.profiles.get(owner);
        detail.addProperty("owner_uid", owner);
        if (profile != null) {
            detail.addProperty("owner_name", profile.get("nick").getAsString());
            detail.addProperty("owner_gender", profile.get("gender").getAsInt());
            detail.addProperty("owner_portrait", profile.get("portrait").getAsString());
            detail.addProperty("owner_birth", profile.has("birth") ? profile.get("birth").getAsString() : "");
        }
        detail.addProperty("member_count", (int) familyOf.values().stream().filter(f -> f == fid).count());
        detail.addProperty("member_limit", MEMBER_LIMIT);
        boolean member = familyOf(uid) == fid;
        detail.addProperty("is_member", member ? 1 : 0);
        detail.addProperty("role", FamilyMemberApi.role(fid, uid));
        detail.addProperty("is_sign_in", checkedIn(fid, uid) ? 1 : 0);
        return detail;
    }

    /** [uid] asks to join family [fid]. */
    public static void apply(int uid, int fid) {
        List<Integer> pending = applies.computeIfAbsent(fid, k -> new CopyOnWriteArrayList<>());
        if (!pending.contains(uid)) {
            pending.add(uid);
        }
    }

    /** The users waiting to join family [fid]. */
    public static List<Integer> applicants(int fid) {
        return applies.getOrDefault(fid, new CopyOnWriteArrayList<>());
    }

    private static JsonObject owned(BackendServer.Call call) {
        JsonObject family = families.get(Integer.parseInt(call.require("liveid")));
        if (family == null || !family.has("owner") || family.get("owner").getAsInt() != call.uid()) {
            throw new BackendServer.Failure(1004, "只有族长可以处理");
        }
        return family;
    }

    private static String text(BackendServer.Call call, String name) {
        String value = call.param(name);
        return value == null ? "" : value.trim();
    }

    /** Family [fid] as a list row for [uid]: status 0 may apply, 1 member, 2 applied. */
    private static JsonObject row(int fid, int uid) {
        JsonObject family = families.get(fid);
        JsonObject row = new JsonObject();
        row.addProperty("fid", fid);
        row.addProperty("name", family.get("family_name").getAsString());
        row.addProperty("portrait", family.get("family_avatar").getAsString());
        row.addProperty("description", family.get("family_desc").getAsString());
        row.addProperty("members", (int) familyOf.values().stream().filter(f -> f == fid).count());
        row.addProperty("status", familyOf(uid) == fid ? 1 : applicants(fid).contains(uid) ? 2 : 0);
        int owner = family.has("owner") ? family.get("owner").getAsInt() : 0;
        JsonObject creator = new JsonObject();
        creator.addProperty("uid", owner);
        JsonObject profile = UserApi.profiles.get(owner);
        creator.addProperty("nick", profile == null ? "" : profile.get("nick").getAsString());
        row.add("creator", creator);
        row.addProperty("day_contribution", contribution(fid, periodStart(1)));
        return row;
    }

    /** Up to 20 of [fids] from [offset] on, as rows for [uid], with their total. */
    private static JsonObject page(List<Integer> fids, int offset, int uid) {
        JsonArray list = new JsonArray();
        for (int fid : fids.subList(Math.min(offset, fids.size()), Math.min(fids.size(), offset + 20))) {
            list.add(row(fid, uid));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", fids.size());
        page.add("list", list);
        return page;
    }

    /** The group chat of family fid, opened by its members; its live id is the family's id. */
    private static JsonObject familyGroup(BackendServer.Call call) {
        int fid = Integer.parseInt(call.require("fid"));
        if (!families.containsKey(fid) || familyOf(call.uid()) != fid) {
            throw new BackendServer.Failure(1006, "你不是该家族成员");
        }
        JsonObject group = new JsonObject();
        group.addProperty("liveid", fid);
        group.addProperty("slot", 0);
        group.addProperty("title", nameOf(fid));
        group.addProperty("send_interval", ChatGroupApi.SEND_INTERVAL);
        return group;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/family/search", call -> {
            String kw = text(call, "kw");
            List<Integer> found = new java.util.ArrayList<>();
            for (Map.Entry<Integer, JsonObject> e : new java.util.TreeMap<>(families).entrySet()) {
                if (!kw.isEmpty() && (String.valueOf(e.getKey()).equals(kw)
                        || e.getValue().get("family_name").getAsString().contains(kw))) {
                    found.add(e.getKey());
                }
            }
            return page(found, Integer.parseInt(call.require("offset")), call.uid());
        });
        server.handle("api/chatgroup/apply", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            if (!families.containsKey(fid)) {
                throw new BackendServer.Failure(1001, "no such family: " + fid);
            }
            if (familyOf(call.uid()) > 0) {
                throw new BackendServer.Failure(1002, "你已经加入了家族");
            }
            apply(call.uid(), fid);
            return new JsonObject();
        });
        server.handle("api/chatgroup/add", call -> {
            int uid = call.uid();
            if (familyOf(uid) > 0) {
                throw new BackendServer.Failure(1002, "你已经加入了家族");
            }
            String name = text(call, "name");
            if (name.isEmpty()) {
                throw new BackendServer.Failure(1003, "家族名称不能为空");
            }
            int id = create(uid, name);
            JsonObject family = families.get(id);
            family.addProperty("family_desc", text(call, "description"));
            family.addProperty("family_avatar", text(call, "portrait"));
            JsonObject created = new JsonObject();
            created.addProperty("liveid", id);
            return created;
        });
        server.handle("api/chatgroup/check_in", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            if (familyOf(call.uid()) != fid) {
                throw new BackendServer.Failure(1006, "你不是该家族成员");
            }
            if (!checkIns.add(checkIn(fid, call.uid()))) {
                throw new BackendServer.Failure(1007, "今天已经签到过了");
            }
            contribute(fid, 1);
            return new JsonObject();
        });
        // the owner dissolves the family: its members and requests go with it
        server.handle("api/chatgroup/delete", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            JsonObject family = families.get(fid);
            if (family == null || family.get("owner").getAsInt() != call.uid()) {
                throw new BackendServer.Failure(1010, "只有族长可以解散家族");
            }
            families.remove(fid);
            familyOf.values().removeIf(f -> f == fid);
            applies.remove(fid);
            return new JsonObject();
        });
        server.handle("api/chatgroup/quit", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            JsonObject family = families.get(fid);
            if (familyOf(call.uid()) != fid || family == null) {
                throw new BackendServer.Failure(1006, "你不是该家族成员");
            }
            if (family.get("owner").getAsInt() == call.uid()) {
                throw new BackendServer.Failure(1008, "族长不能退出家族");
            }
            familyOf.remove(call.uid());
            return new JsonObject();
        });
        server.handle("api/chatgroup/apply_list", call -> {
            int fid = owned(call).get("family_id").getAsInt();
            List<Integer> pending = applicants(fid);
            int from = Integer.parseInt(call.require("version_id"));
            int to = Math.min(pending.size(), from + 20);
            JsonArray list = new JsonArray();
            for (int uid : pending.subList(Math.min(from, to), to)) {
                JsonObject profile = UserApi.profiles.get(uid);
                JsonObject user = new JsonObject();
                user.addProperty("uid", uid);
                user.addProperty("nick", profile == null ? "" : profile.get("nick").getAsString());
                user.addProperty("portrait", profile == null || !profile.has("portrait") ? "" : profile.get("portrait").getAsString());
                user.addProperty("gender", profile == null || !profile.has("gender") ? 0 : profile.get("gender").getAsInt());
                JsonObject item = new JsonObject();
                item.add("user", user);
                list.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("next_version_id", to);
            page.addProperty("has_more", to < pending.size() ? 1 : 0);
            return page;
        });
        server.handle("api/chatgroup/apply_audit", call -> {
            int fid = owned(call).get("family_id").getAsInt();
            int status = Integer.parseInt(call.require("status"));
            List<Integer> pending = applicants(fid);
            List<Integer> chosen = new CopyOnWriteArrayList<>(pending);
            if (call.json().has("uids") && call.json().get("uids").isJsonArray()) {
                chosen.clear();
                call.json().getAsJsonArray("uids").forEach(e -> chosen.add(e.getAsInt()));
            }
            for (int uid : chosen) {
                if (!pending.remove((Integer) uid)) {
                    throw new BackendServer.Failure(1005, "申请已处理");
                }
                if (status == 1 && familyOf(uid) == 0) {
                    join(uid, fid);
                }
            }
            return new JsonObject();
        });
        server.handle("api/chatgroup/edit", call -> {
            JsonObject family = owned(call);
            String name = text(call, "name");
            if (name.isEmpty()) {
                throw new BackendServer.Failure(1003, "家族名称不能为空");
            }
            family.addProperty("family_name", name);
            family.addProperty("family_desc", text(call, "description"));
            family.addProperty("family_avatar", text(call, "portrait"));
            return new JsonObject();
        });
        server.handle("api/chatgroup/my_family", call -> {
            JsonObject data = new JsonObject();
            int fid = familyOf(call.uid());
            if (fid > 0) {
                data.add("family", row(fid, call.uid()));
            }
            return data;
        });
        server.handle("api/chatgroup/family_group", FamilyApi::familyGroup);
        server.handle("api/chatgroup/family_group_info", call -> {
            JsonObject data = new JsonObject();
            data.add("info", familyGroup(call));
            data.addProperty("send_interval", ChatGroupApi.SEND_INTERVAL);
            return data;
        });
        server.handle("api/chatgroup/check_member", call -> {
            JsonObject data = new JsonObject();
            int fid = Integer.parseInt(call.require("liveid"));
            if (families.containsKey(fid) && familyOf(call.uid()) == fid) {
                data.add("family", row(fid, call.uid()));
            }
            return data;
        });
        // the owner first, then the members as they joined
        server.handle("api/chatgroup/members_rank", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            JsonObject family = families.get(fid);
            JsonArray rank = new JsonArray();
            int owner = family != null && family.has("owner") ? family.get("owner").getAsInt() : 0;
            if (owner > 0) {
                rank.add(ChatGroupApi.user(owner));
            }
            familyOf.forEach((uid, f) -> {
                if (f == fid && uid != owner) rank.add(ChatGroupApi.user(uid));
            });
            JsonObject data = new JsonObject();
            data.add("rank", rank);
            return data;
        });
        // the owner mutes a member for ten minutes, or lets them speak again
        server.handle("api/chatgroup/forbid", call -> {
            JsonObject family = owned(call);
            int fid = family.get("family_id").getAsInt();
            int uid = Integer.parseInt(call.require("uid"));
            if (Boolean.parseBoolean(call.require("forbid"))) {
                ChatGroupApi.mute(fid, uid, 600);
            } else {
                ChatGroupApi.mutedUntil.remove(fid + ":" + uid);
            }
            return new JsonObject();
        });
        server.handle("api/chatgroup/create_check", call -> {
            int uid = call.uid();
            if (familyOf(uid) > 0) {
                throw new BackendServer.Failure(1002, "你已经加入了家族");
            }
            if (Math.max(UserApi.given.getOrDefault(uid, 0), UserApi.received.getOrDefault(uid, 0)) / 100 < CREATE_LEVEL) {
                throw new BackendServer.Failure(1009, "");
            }
            return new JsonObject();
        });
        // families by their contribution in the period of [type], highest first, in pages of 20
        server.handle("api/family/rank", call -> {
            long since = periodStart(Integer.parseInt(call.require("type")));
            List<Integer> ranked = new java.util.ArrayList<>(new java.util.TreeMap<>(families).keySet());
            ranked.sort((a, b) -> Long.compare(contribution(b, since), contribution(a, since)));
            JsonObject page = page(ranked, Integer.parseInt(call.require("offset")), call.uid());
            page.getAsJsonArray("list").forEach(e -> {
                JsonObject row = e.getAsJsonObject();
                row.addProperty("contribution", contribution(row.get("fid").getAsInt(), since));
            });
            return page;
        });
        server.handle("api/chatgroup/redpack/config", call -> {
            JsonObject config = new JsonObject();
            config.addProperty("max_gold", RED_MAX_GOLD);
            config.addProperty("max_num", RED_MAX_NUM);
            config.addProperty("least_single_gold", RED_LEAST_SINGLE);
            config.addProperty("most_single_gold", RED_MOST_SINGLE);
            return config;
        });
        // a red packet into the family's group chat, paid from the sender's gold (5005 when short)
        server.handle("api/chatgroup/redpack/send", call -> {
            int fid = Integer.parseInt(call.require("liveid"));
            int uid = call.uid();
            if (familyOf(uid) != fid) {
                throw new BackendServer.Failure(1006, "你不是该家族成员");
            }
            JsonObject pack = call.json().getAsJsonObject("content").getAsJsonObject("redpack_content");
            int golds = pack.get("golds").getAsInt();
            int nums = pack.get("nums").getAsInt();
            if (golds <= 0 || nums <= 0 || golds > RED_MAX_GOLD || nums > RED_MAX_NUM
                    || golds / nums < RED_LEAST_SINGLE || golds / nums > RED_MOST_SINGLE) {
                throw new BackendServer.Failure(1010, "红包金额或个数不正确");
            }
            if (!WalletApi.spend(uid, golds)) {
                throw new BackendServer.Failure(5005, "金币不足，请充值");
            }
            JsonObject msg = ChatGroupApi.post(fid, uid, 7, "");
            pack.addProperty("redpack_id", msg.get("msgid").getAsLong());
            pack.addProperty("content", pack.has("title") ? pack.get("title").getAsString() : "");
            redPacks.put(msg.get("msgid").getAsLong(), new RedPack(fid, golds, nums));
            JsonObject content = new JsonObject();
            content.add("redpack_content", pack);
            msg.addProperty("content", content.toString());
            JsonObject data = new JsonObject();
            data.add("msg", msg);
            return data;
        });
        // a member takes a share: what is left split at random, at least 1 for each share still to go
        server.handle("api/chatgroup/redpack/open", call -> {
            long msgId = Long.parseLong(call.require("msgid"));
            RedPack pack = redPacks.get(msgId);
            int uid = call.uid();
            if (pack == null || familyOf(uid) != pack.fid) {
                throw new BackendServer.Failure(1011, "红包不存在");
            }
            int gold;
            synchronized (pack) {
                int status = pack.status(uid);
                if (status != 0) {
                    throw new BackendServer.Failure(1012, status == 1 ? "你已经领过了" : status == 2 ? "红包已被领完" : "红包已过期");
                }
                int left = pack.golds - pack.takes.stream().mapToInt(t -> t[1]).sum();
                int shares = pack.nums - pack.takes.size();
                int most = Math.max(1, Math.min(2 * left / shares, left - shares + 1));
                gold = shares == 1 ? left : 1 + random.nextInt(most);
                pack.takes.add(new int[]{uid, gold, (int) (System.currentTimeMillis() / 1000)});
            }
            synchronized (WalletApi.class) {
                WalletApi.setGold(uid, WalletApi.gold(uid) + gold);
            }
            JsonObject draw = new JsonObject();
            draw.add("user", ChatGroupApi.user(uid));
            draw.addProperty("gold", gold);
            return draw;
        });
        // the packet as the asker sees it, with who took what (the biggest share marked once all are taken)
        server.handle("api/chatgroup/redpack/detail", call -> {
            long msgId = Long.parseLong(call.require("msgid"));
            RedPack pack = redPacks.get(msgId);
            if (pack == null) {
                throw new BackendServer.Failure(1011, "红包不存在");
            }
            JsonObject sent = null;
            for (JsonObject m : ChatGroupApi.messages.getOrDefault(pack.fid, List.of())) {
                if (m.get("msgid").getAsLong() == msgId) {
                    sent = com.google.gson.JsonParser.parseString(m.get("content").getAsString())
                            .getAsJsonObject().getAsJsonObject("redpack_content");
                }
            }
            JsonObject data = new JsonObject();
            JsonArray records = new JsonArray();
            synchronized (pack) {
                data.add("content", redPackContent(pack, sent == null ? new JsonObject() : sent, call.uid()));
                int taken = pack.takes.stream().mapToInt(t -> t[1]).sum();
                data.addProperty("info", "已领取" + pack.takes.size() + "/" + pack.nums + "个，共" + taken + "/" + pack.golds + "金币");
                int best = pack.takes.size() < pack.nums ? -1 : pack.takes.stream().mapToInt(t -> t[1]).max().orElse(-1);
                for (int[] t : pack.takes) {
                    JsonObject row = new JsonObject();
                    row.add("user", ChatGroupApi.user(t[0]));
                    row.addProperty("time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(t[2] * 1000L)));
                    row.addProperty("gold", t[1]);
                    row.addProperty("best", t[1] == best);
                    records.add(row);
                }
            }
            data.add("records", records);
            return data;
        });
        server.handle("api/family/detail", call -> {
            return detail(Integer.parseInt(call.require("fid")), call.uid());
        });
    }
}
