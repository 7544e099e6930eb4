/*
 * True only when the object's class has a TrackEvent annotation whose isRealTime is true.
 */
package track.core;

public class RealTimeChecker {
    public static boolean isRealTime(Object o) {
        TrackEvent annotation = o.getClass().getAnnotation(TrackEvent.class);
        return annotation != null && annotation.isRealTime();
    }
}
