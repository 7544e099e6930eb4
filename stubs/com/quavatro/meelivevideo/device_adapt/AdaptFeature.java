// Stand-in for the media SDK's device feature switches: no device rules here, so the hardware encoder stays off.
package com.quavatro.meelivevideo.device_adapt;

public class AdaptFeature {
    private static final AdaptFeature INSTANCE = new AdaptFeature();

    public boolean mHardware_encoder_enable = false;

    public static AdaptFeature getInstance() { return INSTANCE; }
}
