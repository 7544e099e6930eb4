/*
 * Forwards tracking data to Trackers until a shared counter passes its limit, returning whether
 * the data was sent.
 */
package app.conn.pref;

import com.quavatro.ingkee.mechanism.track.Trackers;

import java.util.concurrent.atomic.AtomicInteger;

public class TrackLimiter {
    public static final AtomicInteger counter = new AtomicInteger(0);

    // 计数超过 1000 后不再发送埋点
    public static boolean sendTrack(Object obj) {
        // The counter is read before it is incremented, so values 0 through 1000 pass, which
        // allows 1001 sends.
        if (counter.getAndIncrement() <= 1000) {
            Trackers.sendTrackData(obj);
            return true;
        } else {
            return false;
        }
    }
}
