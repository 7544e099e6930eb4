// Stand-in for the long-connection SDK (not served): subscribes the user to a room's broadcasts (a broadcast connection on the room's slot).
package com.inke.conn.subscription;

import com.inke.conn.core.HistorySync;
import com.inke.conn.core.user.ConnUser;

import connsdk.ConnManager;

public final class SubscriptionManager {
    private static final HistorySync HISTORY = new HistorySync();

    public static void subscribe(ConnUser user, String live, int slot) {
        ConnManager.getInstance().subscribe(user, live, slot);
    }

    public static void unsubscribe() {
        ConnManager.getInstance().unsubscribe();
    }

    public static HistorySync history() {
        return HISTORY;
    }
}
