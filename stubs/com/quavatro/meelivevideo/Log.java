// Stand-in for the media SDK's own log: writes to the app's log.
package com.quavatro.meelivevideo;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
