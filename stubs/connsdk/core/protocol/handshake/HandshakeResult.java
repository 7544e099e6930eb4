// Stand-in for the long-connection SDK (not served): the result of the handshake step: its server code and how long it took.
package connsdk.core.protocol.handshake;

public final class HandshakeResult {
    public final boolean success;
    public final int code;
    public final long cost;

    public HandshakeResult(int code, long cost) {
        this.success = code == 0;
        this.code = code;
        this.cost = cost;
    }
}
