// Stand-in for the long-connection SDK (not served): a host and port to connect to.
package connsdk.core.address;

public final class HostAddress {
    public final String host;
    public final int port;

    public HostAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
