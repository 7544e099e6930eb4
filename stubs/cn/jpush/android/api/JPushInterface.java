// Stand-in for the JPush client SDK (not served): registration on this device, in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

/** Gives the device a registration id once initialised; "" before. */
public class JPushInterface {
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = "jpush-" + UUID.randomUUID();
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }
}
