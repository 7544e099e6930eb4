// Stand-in backend area: what users do with voice cards once published (delete, set recommended, the feed, love, who loved, mutual loves), kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Works on the cards {@link UserApi} keeps per author. Loves are kept per card (who, how many
 * taps); two users love each other once each has loved a card of the other. The older request
 * layer's answers are flat bodies, the Retrofit ones go inside "data".
 */
public final class CardApi implements BackendServer.Area {

    private static final AtomicInteger cardIds = new AtomicInteger(5000);
    /** card id -> lover -> taps. */
    static final Map<Integer, Map<Integer, Integer>> loves = new ConcurrentHashMap<>();
    /** "a:b" once a was shown the mutual love with b. */
    static final java.util.Set<String> heartbeats = ConcurrentHashMap.newKeySet();
    /** New loves of each author's cards since the author last read them. */
    static final Map<Integer, Integer> unread = new ConcurrentHashMap<>();
    /** Whose cards each user's feed shows: gender 0 women, 1 men, any other (-1, 2 unlimited) all. */
    static final Map<Integer, Integer> feedGender = new ConcurrentHashMap<>();

    /** A new card of [uid], at the end of their cards, with its id and place. */
    static JsonObject newCard(int uid, int status, String voiceUrl, int backgroundType, String backgroundUrl, String coverUrl) {
        List<JsonObject> cards = UserApi.cards.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        JsonObject card = new JsonObject();
        card.addProperty("card_id", cardIds.incrementAndGet());
        card.addProperty("uid", uid);
        card.addProperty("position", cards.size());
        card.addProperty("status", status);
        card.addProperty("voice_url", voiceUrl);
        card.addProperty("background_type", backgroundType);
        card.addProperty("background_url", backgroundUrl);
        card.addProperty("cover_url", coverUrl);
        cards.add(card);
        return card;
    }

    /** Publishes a card for [uid] as the card screen shows it (a test's own setup). */
    public static int addCard(int uid, int tabId, String voiceUrl, String image) {
        BackendServer.start();
        JsonObject card = newCard(uid, 2, voiceUrl, 1, image, image);
        card.addProperty("tab_id", tabId);
        card.addProperty("is_recommend", 0);
        return card.get("card_id").getAsInt();
    }

    /** The card [cardId] of any author, or null. */
    public static JsonObject card(int cardId) {
        for (List<JsonObject> cards : UserApi.cards.values()) {
            for (JsonObject card : cards) {
                if (card.get("card_id").getAsInt() == cardId) {
                    return card;
                }
            }
        }
        return null;
    }

    /** [lover] loves the card [cardId] once (a test's own setup). */
    public static void love(int lover, int cardId) {
        loves.computeIfAbsent(cardId, k -> new ConcurrentHashMap<>()).put(lover, 1);
        unread.merge(card(cardId).get("uid").getAsInt(), 1, Integer::sum);
    }

    /** How many new loves of [author]'s cards are unread. */
    public static int unread(int author) {
        return unread.getOrDefault(author, 0);
    }

    /** Who loved the card [cardId]. */
    public static java.util.Set<Integer> lovers(int cardId) {
        return loves.getOrDefault(cardId, Map.of()).keySet();
    }

    /** Whether [lover] loved any card of [author]. */
    static boolean loved(int lover, int author) {
        for (JsonObject card : UserApi.cards.getOrDefault(author, List.of())) {
            if (loves.getOrDefault(card.get("card_id").getAsInt(), Map.of()).containsKey(lover)) {
                return true;
            }
        }
        return false;
    }

    private static int signedIn(BackendServer.Call call) {
        int uid = call.uid();
        if (uid == 0) {
            throw new BackendServer.Failure(604, "not logged in");
        }
        return uid;
    }

    /** The page of [list] the call asks for (start, count). */
    private static JsonArray page(BackendServer.Call call, JsonArray list) {
        int start = Integer.parseInt(call.param("start") == null ? "0" : call.param("start"));
        int count = Integer.parseInt(call.param("count") == null ? "20" : call.param("count"));
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private static BackendServer.Flat flat(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return new BackendServer.Flat(body);
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/card/delete", call -> {
            int uid = signedIn(call);
            List<JsonObject> cards = UserApi.cards.getOrDefault(uid, List.of());
            for (var id : JsonParser.parseString(call.require("ids")).getAsJsonArray()) {
                cards.removeIf(card -> card.get("card_id").getAsInt() == id.getAsInt());
            }
            return new BackendServer.Flat(new JsonObject());
        });

        server.handle("api/card/set_recommend", call -> {
            int uid = signedIn(call);
            int cardId = Integer.parseInt(call.require("card_id"));
            JsonObject target = null;
            for (JsonObject card : UserApi.cards.getOrDefault(uid, List.of())) {
                if (card.get("card_id").getAsInt() == cardId) {
                    target = card;
                }
            }
            if (target == null) {
                throw new BackendServer.Failure(1001, "no such card: " + cardId);
            }
            for (JsonObject card : UserApi.cards.get(uid)) {
                if (card.get("tab_id").getAsInt() == target.get("tab_id").getAsInt()) {
                    card.addProperty("is_recommend", card == target ? 1 : 0);
                }
            }
            return new BackendServer.Flat(new JsonObject());
        });

        server.handle("api/card/relation/like", call -> {
            int lover = signedIn(call);
            int cardId = Integer.parseInt(call.require("id"));
            JsonObject card = card(cardId);
            if (card == null) {
                throw new BackendServer.Failure(1001, "no such card: " + cardId);
            }
            int author = card.get("uid").getAsInt();
            if (ProfileApi.isBlocked(author, lover)) {
                // relation 1: the author blocked the lover, whose love is not counted
                JsonObject refused = new JsonObject();
                refused.addProperty("relation", 1);
                refused.addProperty("message", "对方已将你拉黑");
                return refused;
            }
            String taps = call.param("clickCount");
            int count = taps == null ? 1 : Math.max(1, Integer.parseInt(taps));
            if (loves.computeIfAbsent(cardId, k -> new ConcurrentHashMap<>()).merge(lover, count, Integer::sum) == count) {
                unread.merge(author, 1, Integer::sum);
            }
            JsonObject data = new JsonObject();
            data.addProperty("relation", 0);
            data.addProperty("message", "");
            data.addProperty("like_each", loved(author, lover) ? 1 : 0);
            data.addProperty("heartbeat_played", heartbeats.contains(lover + ":" + author) ? 1 : 0);
            return data;
        });

        server.handle("api/card/relation/list", call -> {
            int cardId = Integer.parseInt(call.require("card_id"));
            JsonArray users = new JsonArray();
            loves.getOrDefault(cardId, Map.of()).forEach((lover, taps) -> {
                JsonObject profile = UserApi.profiles.get(lover);
                JsonObject user = new JsonObject();
                user.addProperty("uid", lover);
                user.addProperty("nick", profile == null ? "" : profile.get("nick").getAsString());
                user.addProperty("portrait", profile == null ? "" : profile.get("portrait").getAsString());
                user.addProperty("count", taps);
                users.add(user);
            });
            JsonObject data = new JsonObject();
            data.add("users", page(call, users));
            return flat(data);
        });

        server.handle("api/card/relation/heartbeat", call -> {
            heartbeats.add(signedIn(call) + ":" + call.require("author_uid"));
            return new JsonObject();
        });

        server.handle("api/card/relation/liked_list", call -> {
            int uid = signedIn(call);
            JsonArray list = new JsonArray();
            List<JsonObject> cards = new java.util.ArrayList<>(UserApi.cards.getOrDefault(uid, List.of()));
            java.util.Collections.reverse(cards);
            for (JsonObject card : cards) {
                int cardId = card.get("card_id").getAsInt();
                for (int lover : loves.getOrDefault(cardId, Map.of()).keySet()) {
                    JsonObject item = new JsonObject();
                    item.add("user", UserApi.profiles.get(lover));
                    item.addProperty("card_id", cardId);
                    item.addProperty("is_love", loved(uid, lover) ? 1 : 0);
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("like_list", page(call, list));
            data.addProperty("unread_count", unread.getOrDefault(uid, 0));
            return flat(data);
        });

        server.handle("api/card/relation/clean_liked_unread", call -> {
            unread.remove(signedIn(call));
            return new BackendServer.Flat(new JsonObject());
        });

        server.handle("api/drama/recommend_tabs", call -> {
            JsonArray tabs = new JsonArray();
            String[] names = {"推荐", "最新"};
            for (int i = 0; i < names.length; i++) {
                JsonObject tab = new JsonObject();
                tab.addProperty("id", i);
                tab.addProperty("name", names[i]);
                tabs.add(tab);
            }
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });

        server.handle("api/homepage/set_recommend_attrs", call -> {
            feedGender.put(signedIn(call), Integer.parseInt(call.require("gender")));
            return new JsonObject();
        });

        // Tab 0: one card of each other user, the recommended one if any; tab 1: the newest first.
        server.handle("api/homepage/recommend_v2", call -> {
            int uid = signedIn(call);
            int gender = feedGender.getOrDefault(uid, -1);
            JsonArray feeds = new JsonArray();
            for (Map.Entry<Integer, List<JsonObject>> author : UserApi.cards.entrySet()) {
                JsonObject profile = UserApi.profiles.get(author.getKey());
                if (author.getKey() == uid || author.getValue().isEmpty() || profile == null
                        || ((gender == 0 || gender == 1) && profile.get("gender").getAsInt() != gender)) {
                    continue;
                }
                JsonObject shown = author.getValue().get(0);
                for (JsonObject card : author.getValue()) {
                    if (card.has("is_recommend") && card.get("is_recommend").getAsInt() == 1) {
                        shown = card;
                    }
                }
                JsonObject feed = shown.deepCopy();
                feed.add("user", profile);
                feeds.add(feed);
            }
            if ("1".equals(call.param("tab_id"))) {
                List<com.google.gson.JsonElement> newest = new java.util.ArrayList<>();
                feeds.forEach(newest::add);
                newest.sort((a, b) -> b.getAsJsonObject().get("card_id").getAsInt() - a.getAsJsonObject().get("card_id").getAsInt());
                feeds = new JsonArray();
                newest.forEach(feeds::add);
            }
            int count = Integer.parseInt(call.param("count") == null ? "10" : call.param("count"));
            JsonArray page = new JsonArray();
            for (int i = 0; i < Math.min(count, feeds.size()); i++) {
                page.add(feeds.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("voice_feeds", page);
            data.addProperty("gender", gender);
            data.addProperty("timbre", -1);
            return data;
        });
    }
}
