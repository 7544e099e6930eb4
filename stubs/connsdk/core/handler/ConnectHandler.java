// Stand-in for the long-connection SDK (not served): the connect step's events.
package connsdk.core.handler;

import connsdk.core.address.HostAddress;

public final class ConnectHandler {
    public static final class ConnectStartEvent {
        public final HostAddress address;
        public final long time;

        public ConnectStartEvent(HostAddress address, long time) {
            this.address = address;
            this.time = time;
        }
    }
}
