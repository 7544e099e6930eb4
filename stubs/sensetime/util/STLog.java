// Stand-in for the SenseTime sample's log (not in the first commit): writes to the Android log under "SenseTime".
package sensetime.util;

import android.util.Log;

public class STLog {
    private static final String TAG = "SenseTime";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
