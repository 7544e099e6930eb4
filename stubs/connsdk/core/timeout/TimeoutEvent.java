// Stand-in for the long-connection SDK (not served): a step that got no answer in time: 0 handshake, 1 login, 2 subscribe.
package connsdk.core.timeout;

public final class TimeoutEvent {
    public final int type;

    public TimeoutEvent(int type) {
        this.type = type;
    }
}
