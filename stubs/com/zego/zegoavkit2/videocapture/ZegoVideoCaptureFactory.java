// Stand-in for the Zego SDK's external video capture factory type (the renderer is not here).
package com.zego.zegoavkit2.videocapture;

/** Makes the external capture device the engine reads frames from. */
public abstract class ZegoVideoCaptureFactory {
}
