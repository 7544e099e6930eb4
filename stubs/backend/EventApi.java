// Stand-in backend area: client event reports (api/event/report), kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stores each reported event with the reporting user; an event needs a name ("ev"). */
final class EventApi implements BackendServer.Area {

    static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(BackendServer server) {
        server.handle("api/event/report", call -> {
            JsonObject event = call.json().deepCopy();
            call.require("ev");
            event.addProperty("uid", call.uid());
            events.add(event);
            JsonObject data = new JsonObject();
            data.addProperty("id", events.size());
            return data;
        });
    }
}
