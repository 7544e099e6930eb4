// Stand-in for the long-connection SDK (not served): the user a subscription is made for.
package com.inke.conn.core.user;

public final class ConnUser {
    public final int uid;

    private ConnUser(int uid) {
        this.uid = uid;
    }

    public static ConnUser from(int uid) {
        return new ConnUser(uid);
    }
}
