// Stand-in for the media SDK's per-device decoder config: no device rules here, so software decoding (mode 0).
package com.quavatro.meelivevideo.device_adapt;

public class AdaptConfigMgr {
    private static final AdaptConfigMgr INSTANCE = new AdaptConfigMgr();

    public static AdaptConfigMgr getInstance() { return INSTANCE; }
    public int getDecodeMode() { return 0; }
    public int getHevcDecodeMode() { return 0; }
}
