// Stand-in for the long-connection SDK (not served): a connection on a room's slot, subscribed to the room, that gets the room's broadcasts.
package connsdk.broadcast;

import com.inke.conn.core.uint.UInt16;

import connsdk.ConnConfig;
import connsdk.ConnManager;
import connsdk.core.BaseConnection;
import connsdk.core.app.ConnAppConfig;
import connsdk.core.protocol.subscribe.SubscribeCommands;
import connsdk.core.protocol.subscribe.SubscribeResult;

import org.json.JSONObject;

public class BroadcastConnection extends BaseConnection {
    private volatile String live = "";
    private volatile int slot = -1;

    public BroadcastConnection(ConnAppConfig appConfig) {
        super(appConfig);
    }

    public int getSlot() {
        return slot;
    }

    public String getLive() {
        return live;
    }

    public void subscribe(ConnConfig config, int uid, String live, int slot) {
        this.live = live;
        this.slot = slot;
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid).put("live", live).put("slot", slot);
        } catch (org.json.JSONException ignored) {
        }
        open(() -> config.saAddressProvider.get(slot), config.saConnectTimeout, config.subscribeTimeout, 2,
                SubscribeCommands.SUBSCRIBE, body);
    }

    /** Unsubscribes from the room, then closes. */
    public void leave() {
        long start = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        try {
            body.put("live", live);
        } catch (org.json.JSONException ignored) {
        }
        UInt16 cmd = SubscribeCommands.UNSUBSCRIBE;
        request(cmd, body, (code, answer, error) -> {
            event(new SubscribeResult(cmd, code, System.currentTimeMillis() - start));
            close();
        });
    }

    @Override
    protected void onOpened(int code, long cost) {
        event(new SubscribeResult(SubscribeCommands.SUBSCRIBE, code, cost));
    }

    @Override
    protected void onPush(JSONObject body) {
        ConnManager.getInstance().dispatch(body);
    }
}
