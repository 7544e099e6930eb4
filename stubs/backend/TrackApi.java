// Stand-in backend area: the client's tracking uploads (log/client/upload), kept in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Takes a batch of tracked events: a gzip-compressed body of JSON objects written one after
 * another. Each event is kept; a body that does not unpack or parse is refused.
 */
public final class TrackApi implements BackendServer.Area {

    public static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** The device id (oaid) each batch was sent with, empty when it had none. */
    public static final List<String> oaids = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(BackendServer server) {
        server.handle("log/client/upload", call -> {
            List<JsonObject> batch = new ArrayList<>();
            try (Reader in = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(call.body)), StandardCharsets.UTF_8)) {
                JsonReader reader = new JsonReader(in);
                reader.setLenient(true);
                while (reader.peek() != JsonToken.END_DOCUMENT) {
                    JsonElement e = JsonParser.parseReader(reader);
                    if (!e.isJsonObject() || !e.getAsJsonObject().has("md_eid")) {
                        throw new BackendServer.Failure(400, "not an event: " + e);
                    }
                    batch.add(e.getAsJsonObject());
                }
            } catch (java.io.IOException e) {
                throw new BackendServer.Failure(400, "bad batch: " + e);
            }
            events.addAll(batch);
            String oaid = call.param("oaid");
            oaids.add(oaid == null ? "" : oaid);
            JsonObject data = new JsonObject();
            data.addProperty("count", batch.size());
            return data;
        });
    }
}
