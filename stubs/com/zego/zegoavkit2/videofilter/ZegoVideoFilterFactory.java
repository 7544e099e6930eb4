// Stand-in for the Zego SDK's video filter factory type (the renderer is not here).
package com.zego.zegoavkit2.videofilter;

/** Makes the filter the engine runs on captured frames. */
public abstract class ZegoVideoFilterFactory {
    public abstract ZegoVideoFilter create();

    public abstract void destroy(ZegoVideoFilter filter);
}
