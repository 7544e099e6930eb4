// Stand-in for the MSA device identifier SDK (not served): the helper entry, same as MdidSdk.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return new MdidSdk().InitSdk(context, listener);
    }
}
