// Stand-in for the long-connection SDK (not served): the packet decoder's events.
package connsdk.core.handler;

import connsdk.core.ConnPacket;

public final class PacketDecodeHandler {
    /** A packet whose body could not be read. */
    public static final class DecodeFailEvent {
        public final ConnPacket packet;
        public final Throwable error;

        public DecodeFailEvent(ConnPacket packet, Throwable error) {
            this.packet = packet;
            this.error = error;
        }
    }
}
