// Stand-in for the long-connection SDK (not served): the broadcast connection in use.
package connsdk.broadcast;

import connsdk.ConnManager;

public final class BroadcastConnections {
    /** Null while no room is subscribed. */
    public static BroadcastConnection current() {
        return ConnManager.getInstance().broadcast();
    }
}
