// Stand-in for the long-connection SDK (not served): one message for the server: a command word and a JSON body.
package com.inke.conn.extend.send;

import com.inke.conn.core.uint.UInt16;

import org.json.JSONObject;

public final class Msg {
    public final UInt16 cmd;
    public final JSONObject body;
    public final Callback callback;

    private Msg(Builder builder) {
        cmd = builder.cmd;
        body = builder.body;
        callback = builder.callback;
    }

    public static Builder newBuilder(UInt16 cmd, JSONObject body) {
        return new Builder(cmd, body);
    }

    public static final class Builder {
        private final UInt16 cmd;
        private final JSONObject body;
        private Callback callback;

        Builder(UInt16 cmd, JSONObject body) {
            this.cmd = cmd;
            this.body = body;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Msg build() {
            return new Msg(this);
        }
    }
}
