// Stand-in backend area: file uploads (upload/image, upload/voice, upload/media), kept in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Keeps each uploaded file, answers the URL it is stored under and serves it there. An empty upload fails. */
final class UploadApi implements BackendServer.Area {

    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final AtomicInteger nextFile = new AtomicInteger();

    @Override
    public void register(BackendServer server) {
        for (String kind : new String[]{"image", "voice", "media"}) {
            server.handle("upload/" + kind, call -> {
                if (call.body.length == 0) {
                    throw new BackendServer.Failure(1002, "empty upload");
                }
                String suffix = call.param("sufix");
                String name = kind + "/" + nextFile.incrementAndGet() + (suffix == null ? "" : "." + suffix);
                files.put(name, call.body);
                String type = call.contentType.isEmpty() ? "application/octet-stream" : call.contentType;
                server.handle("files/" + name, served -> new BackendServer.Raw(call.body, type));
                JsonObject reply = new JsonObject();
                reply.addProperty("error_msg", "");
                reply.addProperty("url", server.baseUrl() + "files/" + name);
                return new BackendServer.Flat(reply);
            });
        }
    }
}
