// Stand-in for the Shuzilm device-fingerprint SDK (not served): a device id kept on this device.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Like the SDK, the device id is written as "device_id" into the "<package>_dna" preferences once
 * queried; it stays the same for the install.
 */
public class Main {
    private static String key;

    public static void init(Context context, String publicKey) {
        key = publicKey;
    }

    public static String getQueryID(Context context, String channel, String message) {
        if (key == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (id.isEmpty()) {
            id = "D" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
