/*
 * Fixed fallback values for TrackerConfig settings, each ignoring the config passed in: a retry
 * interval of 0 and debuggable false. getBiz, getSourceInfo and getMdPath return empty strings,
 * and getExtras and getOkHttpClient return null, which callers must handle.
 */
package tracker.defaults;

import com.quavatro.ingkee.tracker.TrackerConfig;

import java.util.HashMap;

import okhttp3.OkHttpClient;

public final class TrackerConfigDefaults {
    public static int getRetryInterval(TrackerConfig _this) {
        return 0;
    }

    public static boolean isDebuggable(TrackerConfig _this) {
        return false;
    }

    public static String getBiz(TrackerConfig _this) {
        return "";
    }

    public static HashMap getExtras(TrackerConfig _this) {
        return null;
    }

    public static String getSourceInfo(TrackerConfig _this) {
        return "";
    }

    public static String getMdPath(TrackerConfig _this) {
        return "";
    }

    public static OkHttpClient getOkHttpClient(TrackerConfig _this) {
        return null;
    }
}
