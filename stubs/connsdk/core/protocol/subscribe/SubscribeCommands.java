// Stand-in for the long-connection SDK (not served): the command words of subscribing to a room and leaving it.
package connsdk.core.protocol.subscribe;

import com.inke.conn.core.uint.UInt16;

public final class SubscribeCommands {
    public static final UInt16 SUBSCRIBE = UInt16.of(0x101);
    public static final UInt16 UNSUBSCRIBE = UInt16.of(0x102);
    /** Asks the room's history, answered once subscribed. */
    public static final UInt16 HISTORY = UInt16.of(0x103);
}
