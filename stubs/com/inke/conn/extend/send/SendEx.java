// Stand-in for the long-connection SDK (not served): sends messages over the user connection and answers each through its callback.
package com.inke.conn.extend.send;

import connsdk.ConnManager;

public class SendEx {
    private volatile boolean released;

    public void send(Msg msg) {
        ConnManager.getInstance().send(msg.cmd, msg.body, (code, body, error) -> {
            if (released || msg.callback == null) {
                return;
            }
            if (code == 0) {
                msg.callback.onSocketSuccess(body);
            } else {
                msg.callback.onSocketFail(code, error);
            }
        });
    }

    /** Answers to messages sent before or after this no longer reach their callbacks. */
    public void release() {
        released = true;
    }
}
