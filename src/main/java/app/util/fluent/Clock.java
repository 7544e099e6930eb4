/*
 * Reports the current wall-clock time in milliseconds through a shared, replaceable instance.
 */
package app.util.fluent;

public class Clock {
    public static volatile Clock instance = new Clock();

    public static Clock getInstance() {
        return instance;
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
