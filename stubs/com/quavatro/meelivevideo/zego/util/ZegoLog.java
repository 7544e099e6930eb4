// Stand-in for the media SDK's Zego log: writes to the app's log.
package com.quavatro.meelivevideo.zego.util;

public class ZegoLog {
    public static void i(String msg) {
        android.util.Log.i("ZegoLog", msg);
    }

    public static void e(String msg) {
        android.util.Log.e("ZegoLog", msg);
    }
}
