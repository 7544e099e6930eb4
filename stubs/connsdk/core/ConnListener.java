// Stand-in for the long-connection SDK (not served): what a connection tells its listeners.
package connsdk.core;

import connsdk.core.address.HostAddress;

public interface ConnListener {
    /** A connect begins, at the given time. */
    default void onConnectStart(HostAddress address, long time) {
    }

    default void onConnectSuccess(HostAddress address, long duration) {
    }

    default void onConnectFailed(Throwable e, long duration) {
    }

    default void onConnectionBreak() {
    }

    /** The connection is closed and waits to be opened again. */
    default void onIdle() {
    }

    default void onException(Throwable throwable) {
    }

    /** A step's result or a timeout ({@code LoginResult}, {@code SubscribeResult}, {@code TimeoutEvent}...). */
    default void onEvent(Object event) {
    }
}
