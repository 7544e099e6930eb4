// Stand-in for the long-connection SDK (not served): the clock the SDK times its steps with.
package connsdk.core.util;

public final class Clock {
    public static long now() {
        return System.currentTimeMillis();
    }
}
