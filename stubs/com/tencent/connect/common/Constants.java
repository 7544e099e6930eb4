// Stand-in for the QQ open SDK (not served by any registry): the request and result codes of its share screens.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int ACTIVITY_OK = -1;

    private Constants() {
    }
}
