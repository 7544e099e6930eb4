// Stand-in for the long-connection SDK (not served): the answer to one message sent.
package com.inke.conn.extend.send;

import org.json.JSONObject;

public interface Callback {
    void onSocketSuccess(JSONObject json);

    void onSocketFail(int code, Throwable e);
}
