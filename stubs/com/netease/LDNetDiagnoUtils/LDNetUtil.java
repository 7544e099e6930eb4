// Stand-in for NetEase's network diagnosis library (not served): the device's carrier as the system tells it.
package com.netease.LDNetDiagnoUtils;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class LDNetUtil {
    /** The carrier's name, empty without a SIM. */
    public static String getMobileOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
