// Stand-in for the media SDK's per-device config: no device rules here, so software decoding (mode 0) and the engine's own recorder.
package com.quavatro.meelivevideo.device_adapt;

public class AdaptConfigMgr {
    private static final AdaptConfigMgr INSTANCE = new AdaptConfigMgr();

    public static AdaptConfigMgr getInstance() { return INSTANCE; }
    public int getDecodeMode() { return 0; }
    public int getHevcDecodeMode() { return 0; }
    /** 1 records through Java with echo cancelling; no device asks for it here. */
    public int getDeviceUseJavaRecord() { return 0; }
    /** The device's audio time stamp offsets; 0 keeps the engine's defaults. */
    public int getMixMtsOffset() { return 0; }
    public int getMtsOffsetOfiOS() { return 0; }
    public int getMtsOffsetOfAndroid() { return 0; }
}
