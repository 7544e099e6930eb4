package app.link.client.message.observer;

import org.json.JSONObject;

import java.util.Observable;

/** The default handling of an observer's update: a JSON message goes to its onMessage. */
public final class JsonMessageObserverDefaults {
    public static void update(JsonMessageObserver observer, Observable observable, Object arg) {
        if (arg instanceof JSONObject) {
            observer.onMessage((JSONObject) arg);
        }
    }
}
