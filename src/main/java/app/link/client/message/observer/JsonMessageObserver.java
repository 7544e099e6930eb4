package app.link.client.message.observer;

import org.json.JSONObject;

import java.util.Observer;

/** Told of each JSON message that arrives on the long connection. */
public interface JsonMessageObserver extends Observer {
    void onMessage(JSONObject data);
}
