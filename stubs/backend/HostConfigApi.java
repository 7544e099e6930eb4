// Stand-in backend area: the host configuration the app fetches at start (api/appconfig/get_raw).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the host configuration for an app key: every host the app uses points back at this
 * server, so all later requests reach it too.
 */
final class HostConfigApi implements BackendServer.Area {

    @Override
    public void register(BackendServer server) {
        server.handle("api/appconfig/get_raw", call -> {
            call.require("key");
            String base = "http://" + server.address();
            Map<String, String> hosts = new LinkedHashMap<>();
            for (String name : new String[]{"App", "TestApp", "Main", "Upload", "Serviceik", "TestServiceik",
                    "Img2ik", "ImageScale", "maidian", "ZegoAudioDomain", "ZegoVideoDomain"}) {
                hosts.put(name, base);
            }
            hosts.put("H5", base + "/h5");
            hosts.put("TestH5", base + "/h5");
            hosts.put("Uploadlog", base + "/api/log/upload");
            return hosts;
        });
    }
}
