// Stand-in for the long-connection SDK (not served): the user connection in use.
package connsdk.user;

import connsdk.ConnManager;

public final class UserConnections {
    /** Null while no user is signed in. */
    public static UserConnection current() {
        return ConnManager.getInstance().user();
    }
}
