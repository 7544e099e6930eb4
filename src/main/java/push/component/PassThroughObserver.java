/*
 * Singleton observer for the long-link message center that forwards each JSON message to
 * PushBridge; the Observable update callback goes to the shared default handling.
 */
package push.component;

import app.link.client.message.observer.JsonMessageObserver;
import app.link.client.message.observer.JsonMessageObserverDefaults;

import java.util.Observable;

import org.json.JSONObject;

public final class PassThroughObserver implements JsonMessageObserver {
    public static final PassThroughObserver INSTANCE = new PassThroughObserver();

    private PassThroughObserver() {

    }

    @Override
    public final void onMessage(JSONObject data) {
        PushBridge.forwardMessage(data);
    }

    @Override
    public void update(Observable observable, Object arg) {
        JsonMessageObserverDefaults.update(this, observable, arg);
    }
}
