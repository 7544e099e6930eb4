// Stand-in backend area: the host configuration the app fetches at start (api/appconfig/get_raw).
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers the configuration held under a key: for the app's key, every host the app uses points
 * back at this server, so all later requests reach it too.
 */
final class HostConfigApi implements BackendServer.Area {

    /** The key the app asks its hosts under; any other key holds nothing here, so its answer has no data. */
    static final String APP_KEY = "YOUR_APP_KEY";

    @Override
    public void register(BackendServer server) {
        server.handle("api/appconfig/get_raw", call -> APP_KEY.equals(call.require("key")) ? hosts(server) : null);
    }

    /** Every host of the app, pointing back at this server. */
    private static Map<String, String> hosts(BackendServer server) {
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
    }
}
