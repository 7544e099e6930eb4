// Stand-in backend area: the share texts the app's share sheets use (api/voice_card/share_info) and the
// reports of deep links that opened the app (api/share/report).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the share texts for the home page and for a personal card, for WeChat/QQ and for moments/QQ zone. */
public final class ShareApi implements BackendServer.Area {

    /** home/personal -> wx/space -> {title, slogan, url}; the share page is served under the H5 host. */
    static final JsonObject texts = new JsonObject();

    /** The deep links reported: user, share id, link, channel, new install (1/0). */
    public static final List<String[]> reports = Collections.synchronizedList(new ArrayList<>());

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
        server.handle("api/share/report", call -> {
            reports.add(new String[]{String.valueOf(call.uid()), call.param("share_id"), call.require("link"),
                    call.param("channel"), call.param("is_new_install")});
            return new BackendServer.Flat(new JsonObject());
        });
    }
}
