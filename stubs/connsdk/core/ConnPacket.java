// Stand-in for the long-connection SDK (not served): the header and body of one packet read from the server.
package connsdk.core;

import com.inke.conn.core.uint.UInt16;

public final class ConnPacket {
    public final UInt16 cmd;
    public final UInt16 seq;
    public final UInt16 version;
    public final UInt16 resCode;
    public final UInt16 bodyLength;
    public final String body;

    public ConnPacket(int cmd, int seq, int resCode, String body) {
        this.cmd = UInt16.of(cmd);
        this.seq = UInt16.of(seq);
        this.version = UInt16.of(1);
        this.resCode = UInt16.of(resCode);
        this.bodyLength = UInt16.of(body.length());
        this.body = body;
    }
}
