// Stand-in backend area: what users do with voice cards once published (delete, set recommended, love, who loved), kept in memory.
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

    /** Publishes a card for [uid] as the card screen shows it (a test's own setup). */
    public static int addCard(int uid, int tabId, String voiceUrl, String image) {
        BackendServer.start();
        List<JsonObject> cards = UserApi.cards.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        JsonObject card = new JsonObject();
        int cardId = cardIds.incrementAndGet();
        card.addProperty("card_id", cardId);
        card.addProperty("uid", uid);
        card.addProperty("tab_id", tabId);
        card.addProperty("position", cards.size());
        card.addProperty("status", 2);
        card.addProperty("is_recommend", 0);
        card.addProperty("voice_url", voiceUrl);
        card.addProperty("background_type", 1);
        card.addProperty("background_url", image);
        card.addProperty("cover_url", image);
        cards.add(card);
        return cardId;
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
            String taps = call.param("clickCount");
            int count = taps == null ? 1 : Math.max(1, Integer.parseInt(taps));
            loves.computeIfAbsent(cardId, k -> new ConcurrentHashMap<>()).merge(lover, count, Integer::sum);
            JsonObject data = new JsonObject();
            data.addProperty("relation", 0);
            data.addProperty("message", "");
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
            data.add("users", users);
            return flat(data);
        });
    }
}
