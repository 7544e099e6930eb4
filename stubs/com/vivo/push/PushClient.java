// Stand-in for the Vivo push SDK (not served): no Vivo push service on this device.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient instance = new PushClient();

    public static PushClient getInstance(Context context) {
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(1);
    }

    public String getRegId() {
        return "";
    }
}
