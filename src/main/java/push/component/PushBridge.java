/*
 * Connects the long-link message center to push handling: register subscribes the shared observer,
 * and forwarded messages reach PassThroughPushCenter as channel "3", but only while a user is
 * logged in.
 */
package push.component;

import app.core.common.account.user.UserManager;
import app.link.client.message.center.dispatch.MessageObserverRegistry;
import push.passthrough.PassThroughPushCenter;

import org.json.JSONObject;

public class PushBridge {


    public static void register() {
        MessageObserverRegistry.getInstance().register(PassThroughObserver.INSTANCE);
    }

    public static void forwardMessage(JSONObject data) {
        if (UserManager.getInstance().isLogin()) {
            PassThroughPushCenter.handleRawMessage(data.toString(), "3");
        }
    }
}
