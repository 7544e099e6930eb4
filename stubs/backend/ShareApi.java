// Stand-in backend area: the share texts the app's share sheets use (api/voice_card/share_info).
package backend;

import com.google.gson.JsonObject;

/** Keeps the share texts for the home page and for a personal card, for WeChat/QQ and for moments/QQ zone. */
final class ShareApi implements BackendServer.Area {

    /** home/personal -> wx/space -> {title, slogan, url}; the share page is served under the H5 host. */
    static final JsonObject texts = new JsonObject();

    @Override
    public void register(BackendServer server) {
        for (String page : new String[]{"home", "personal"}) {
            JsonObject slots = new JsonObject();
            for (String slot : new String[]{"wx", "space"}) {
                JsonObject text = new JsonObject();
                text.addProperty("title", page + " " + slot);
                text.addProperty("slogan", "");
                text.addProperty("url", server.baseUrl() + "h5/shareCard/index.html#/share?");
                slots.add(slot, text);
            }
            texts.add(page, slots);
        }
        server.handle("api/voice_card/share_info", call -> texts.deepCopy());
    }
}
