// Stand-in backend area: voice card scripts (with their tabs, backgrounds and accompaniments) and publishing cards, kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Scripts by id and the tabs that list them; a script's accompaniment is a file this server
 * serves (files/drama/...). A published card joins its author's cards in {@link UserApi}, which
 * api/card/list answers. Answers are flat bodies (the older request layer parses the whole body).
 */
public final class VoiceCardApi implements BackendServer.Area {

    static final Map<Integer, JsonObject> scripts = new ConcurrentHashMap<>();
    static final Map<Integer, JsonObject> tabs = new ConcurrentHashMap<>();
    static final Map<Integer, List<Integer>> tabScripts = new ConcurrentHashMap<>();

    /** Adds a script with one image background, its accompaniment served as the given bytes. */
    public static JsonObject addScript(int id, int tab, String scenario, int backgroundId, String image, byte[] accompany) {
        BackendServer server = BackendServer.start();
        String path = "files/drama/" + id + ".mp3";
        server.handle(path, call -> new BackendServer.Raw(accompany, "audio/mpeg"));
        JsonObject background = new JsonObject();
        background.addProperty("id", backgroundId);
        background.addProperty("type", 1);
        background.addProperty("url", image);
        background.addProperty("cover", image);
        JsonArray backgrounds = new JsonArray();
        backgrounds.add(background);
        JsonObject script = new JsonObject();
        script.addProperty("id", id);
        script.addProperty("scenario", scenario);
        script.addProperty("accompany", server.baseUrl() + path);
        script.add("backgrounds", backgrounds);
        scripts.put(id, script);
        tabs.computeIfAbsent(tab, k -> {
            JsonObject t = new JsonObject();
            t.addProperty("id", tab);
            t.addProperty("name", "tab" + tab);
            return t;
        });
        tabScripts.computeIfAbsent(tab, k -> new CopyOnWriteArrayList<>()).add(id);
        return script;
    }

    /** Takes a script away, as when it is withdrawn. */
    public static void removeScript(int id) {
        scripts.remove(id);
        tabScripts.values().forEach(ids -> ids.remove(Integer.valueOf(id)));
    }

    private static JsonObject flat(JsonObject data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    @Override
    public void register(BackendServer server) {
        server.handle("api/drama/tabs", call -> {
            JsonArray list = new JsonArray();
            tabs.values().forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("tabs", list);
            return new BackendServer.Flat(flat(data));
        });

        server.handle("api/drama/list", call -> {
            JsonArray list = new JsonArray();
            for (int id : tabScripts.getOrDefault(Integer.parseInt(call.require("tab_id")), List.of())) {
                JsonObject script = scripts.get(id);
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("caption", script.get("scenario").getAsString());
                item.add("background", script.getAsJsonArray("backgrounds").get(0));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("dramas", list);
            return new BackendServer.Flat(flat(data));
        });

        // Id 0 asks for a recommended script: one picked at random among those listed.
        server.handle("api/drama/get", call -> {
            int id = Integer.parseInt(call.params.getOrDefault("id", "0"));
            List<Integer> listed = new ArrayList<>();
            tabScripts.values().forEach(listed::addAll);
            JsonObject script = id > 0 ? scripts.get(id)
                    : listed.isEmpty() ? null : scripts.get(listed.get(ThreadLocalRandom.current().nextInt(listed.size())));
            if (script == null) {
                throw new BackendServer.Failure(1001, "no such script: " + id);
            }
            return new BackendServer.Flat(flat(script));
        });

        server.handle("api/card/create", call -> {
            int uid = call.uid();
            if (uid == 0) {
                throw new BackendServer.Failure(604, "not logged in");
            }
            int dramaId = Integer.parseInt(call.require("drama_id"));
            JsonObject script = scripts.get(dramaId);
            if (script == null) {
                throw new BackendServer.Failure(1001, "no such script: " + dramaId);
            }
            int backgroundId = Integer.parseInt(call.require("background_id"));
            JsonObject background = null;
            for (var b : script.getAsJsonArray("backgrounds")) {
                if (b.getAsJsonObject().get("id").getAsInt() == backgroundId) {
                    background = b.getAsJsonObject();
                }
            }
            if (background == null) {
                throw new BackendServer.Failure(1001, "no such background: " + backgroundId);
            }
            float duration = Float.parseFloat(call.require("duration"));
            JsonObject card = CardApi.newCard(uid, 1, call.require("voice_url"), background.get("type").getAsInt(),
                    background.get("url").getAsString(), background.get("cover").getAsString());
            int cardId = card.get("card_id").getAsInt();
            card.addProperty("duration", duration);
            card.addProperty("drama_id", dramaId);
            card.addProperty("caption_text", script.get("scenario").getAsString());
            card.addProperty("background_id", backgroundId);
            JsonObject data = new JsonObject();
            data.addProperty("id", cardId);
            data.addProperty("background", backgroundId);
            data.addProperty("voice", card.get("voice_url").getAsString());
            data.addProperty("duration", card.get("duration").getAsFloat());
            return new BackendServer.Flat(flat(data));
        });
    }
}
