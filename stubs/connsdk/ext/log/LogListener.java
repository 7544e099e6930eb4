// Stand-in for the long-connection SDK (not served): writes what a connection tells into the SDK's log, under a tag.
package connsdk.ext.log;

import connsdk.ConnManager;
import connsdk.core.ConnListener;
import connsdk.core.address.HostAddress;
import connsdk.core.util.ConnLog;

public class LogListener implements ConnListener {
    private final String tag;

    public LogListener(String tag) {
        this.tag = tag;
    }

    private ConnLog log() {
        return ConnManager.getInstance().logger();
    }

    @Override
    public void onConnectSuccess(HostAddress address, long duration) {
        log().info(tag, "connected to " + address + " in " + duration + "ms");
    }

    @Override
    public void onConnectFailed(Throwable e, long duration) {
        log().error(tag, "connect failed after " + duration + "ms", e);
    }

    @Override
    public void onConnectionBreak() {
        log().warn(tag, "connection broke");
    }

    @Override
    public void onException(Throwable throwable) {
        log().error(tag, "exception", throwable);
    }

    @Override
    public void onEvent(Object event) {
        log().debug(tag, "event " + event);
    }
}
