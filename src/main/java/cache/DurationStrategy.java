/*
 * Cache strategy built from a duration count and its time unit.
 */
package cache;

import java.util.concurrent.TimeUnit;

public class DurationStrategy implements CacheStrategy {

    public DurationStrategy(int count, TimeUnit timeUnit) {
        timeUnit.toMillis(count);
    }
}
