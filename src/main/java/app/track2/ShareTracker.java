/*
 * Builds share action and share result track events. trackShareAction stores the current time in
 * the static lastTimestamp and sends it, and trackShareResult reuses that value, which ties each
 * result to the most recent action. A result sent before any action carries the text "null".
 */
package app.track2;

import com.quavatro.ingkee.mechanism.track.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareAction;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareResult;

public class ShareTracker {

    /**
     * Volatile, so a timestamp set on one thread is visible to trackShareResult on another.
     */
    public volatile static String lastTimestamp;

    public static void trackShareAction(String objId, int objUid, String role, String imId, String platform, String method, String type, String liveType, String stage) {
        TrackShareAction trackData = new TrackShareAction();
        trackData.method = method;
        trackData.type = type;
        trackData.stage = stage;
        trackData.obj_id = objId;
        trackData.obj_uid = String.valueOf(objUid);
        trackData.role = normalizeRole(role);
        // The timestamp is stored before it is read back, so the action event and later results
        // carry the same value.
        setTimestamp(String.valueOf(System.currentTimeMillis()));
        trackData.timestamp = lastTimestamp;
        trackData.platform = platform;
        Trackers.sendTrackData(trackData);

    }

    /**
     * Maps role codes "0" to liver, "1" to user and "2" to manager. Any other value, null
     * included, is returned unchanged.
     */
    public static String normalizeRole(String role) {
        if ("0".equalsIgnoreCase(role)) {
            return "liver";
        } else if ("1".equalsIgnoreCase(role)) {
            return "user";
        } else if ("2".equalsIgnoreCase(role)) {
            return "manager";
        }
        return role;

    }

    public static void trackShareResult(String objId, int objUid, String platform, String status, String errorMsg, String imId) {
        TrackShareResult trackData = new TrackShareResult();
        trackData.obj_uid = String.valueOf(objUid);
        trackData.obj_id = objId;
        trackData.errmsg = errorMsg;
        trackData.platform = platform;
        trackData.status = status;
        // String.valueOf turns a still-null lastTimestamp into "null" rather than throwing.
        trackData.timestamp = String.valueOf(lastTimestamp);
        Trackers.sendTrackData(trackData);
    }

    public static void setTimestamp(String lastTimestamp) {
        ShareTracker.lastTimestamp = lastTimestamp;
    }
}
