// Stand-in for the long-connection SDK (not served): when a broadcast connection can't connect, fetches the room's broadcasts over HTTP instead.
package connsdk.ext.dispatch.http;

import connsdk.ConnManager;
import connsdk.broadcast.BroadcastConnection;
import connsdk.core.ConnListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class DispatchListener implements ConnListener {
    private final BroadcastConnection connection;
    /** The number of the last broadcast fetched; the next fetch asks for those after it. */
    private long since;

    public DispatchListener(BroadcastConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        HttpDispatchConfig config = HttpDispatchConfig.installed();
        if (config == null || connection.getLive().isEmpty()) {
            return;
        }
        String url = config.urlProvider.url(connection.getSlot());
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            byte[] body = new JSONObject().put("live", connection.getLive()).put("since", since).toString().getBytes(StandardCharsets.UTF_8);
            byte[] answer = config.requesterProvider.get().request(url, body);
            JSONArray messages = new JSONObject(new String(answer, StandardCharsets.UTF_8)).optJSONArray("data");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                since = Math.max(since, message.optLong("seq"));
                ConnManager.getInstance().dispatch(message);
            }
        } catch (Exception error) {
            ConnManager.getInstance().logger().error("DispatchListener", "http dispatch failed", error);
        }
    }
}
