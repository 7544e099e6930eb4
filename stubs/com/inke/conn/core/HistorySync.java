// Stand-in for the long-connection SDK (not served): syncs a subscribed room's history over the broadcast connection.
package com.inke.conn.core;

import connsdk.ConnManager;

public final class HistorySync {

    public interface Callback {
        void onSuccess();

        void onFail(int code, Throwable e);
    }

    /** Asks the server for the room's history; succeeds once the broadcast connection is subscribed. */
    public void sync(Callback callback) {
        ConnManager.getInstance().syncHistory(callback);
    }
}
