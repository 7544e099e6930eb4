package com.quavatro.ingkee.conn;

import com.inke.conn.core.uint.UInt16;

/** Command words of the messages the app sends over the long connection. */
public class MessageCmd {
    public static final UInt16 COMMON = UInt16.of(4);
    public static final UInt16 进入房间 = UInt16.of(5);
    public static final UInt16 离开房间 = UInt16.of(6);
}
