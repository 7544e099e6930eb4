// Stand-in for the long-connection SDK (not served): the result of subscribing or unsubscribing: its command, server code and how long it took.
package connsdk.core.protocol.subscribe;

import com.inke.conn.core.uint.UInt16;

public final class SubscribeResult {
    public final UInt16 cmd;
    public final boolean success;
    public final int code;
    public final long cost;

    public SubscribeResult(UInt16 cmd, int code, long cost) {
        this.cmd = cmd;
        this.success = code == 0;
        this.code = code;
        this.cost = cost;
    }
}
