/*
 * Holds command codes for the connection layer as UInt16 values; the static block creates codes 4
 * to 26 through UInt16.of and keeps a reference only for 21, which becomes FLOWERS_BROADCAST_CMD.
 */
package app.conn;

import com.inke.conn.core.uint.UInt16;
import com.quavatro.ingkee.conn.MessageCmd;

public class ConnCommands {

    public static final UInt16 LOGIN_CMD = UInt16.of(1);
    public static final UInt16 HEARTBEAT_CMD = UInt16.of(2);
    /** The video match heartbeat goes out as a common message. */
    public static final UInt16 EnterVideoMatchHeartBeatCmd = MessageCmd.COMMON;
    public static final UInt16 HANDSHAKE_CMD = UInt16.of(3);
    /**
     * Declared final without an initializer, so the static block below must assign it exactly once
     * before the class finishes loading.
     */
    public static final UInt16 FLOWERS_BROADCAST_CMD;

    // 其余命令字只创建，不保留引用
    static {
        // Each call builds a UInt16 whose result is discarded; 21 is created twice, once for the
        // constant and once on the following line.
        UInt16.of(4);
        UInt16.of(5);
        UInt16.of(6);
        UInt16.of(7);
        UInt16.of(8);
        UInt16.of(24);
        UInt16.of(22);
        UInt16.of(9);
        UInt16.of(10);
        UInt16.of(11);
        UInt16.of(12);
        UInt16.of(13);
        UInt16.of(14);
        UInt16.of(15);
        UInt16.of(16);
        UInt16.of(17);
        UInt16.of(18);
        UInt16.of(19);
        UInt16.of(20);
        FLOWERS_BROADCAST_CMD = UInt16.of(21);
        UInt16.of(21);
        UInt16.of(23);
        UInt16.of(25);
        UInt16.of(26);
    }

}
