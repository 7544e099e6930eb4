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
    /** Whether the device may run camera effects (face tracking); no device rule allows it here. */
    public boolean getSupportCameraEffect() { return false; }
    /** No device is on the hardware encoder lists here: software encoding, the baseline profile and the codec's own bit rate mode. */
    public boolean SupportHardcode() { return false; }
    public int getHwHevcEnc() { return 0; }
    public int getProfileMode() { return 0; }
    public boolean isOmxBitrateModeEnable() { return false; }
    public int getOmxBitrateMode() { return 0; }
}
