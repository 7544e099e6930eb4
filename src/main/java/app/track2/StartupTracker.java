/*
 * Sends one basic startup track event whose start_type is the given integer as a string, e.g. 2
 * becomes "2".
 */
package app.track2;

import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicStartup;

public class StartupTracker {

    public static void sendStartup(int type) {
        TrackBasicStartup trackData = new TrackBasicStartup();
        trackData.start_type = String.valueOf(type);
        Trackers.sendTrackData(trackData);
    }

}
