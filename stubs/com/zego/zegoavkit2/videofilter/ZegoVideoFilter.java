// Stand-in for the Zego SDK's video filter type: what a filter on captured frames implements (the renderer is not here).
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {

    /** The engine's side: takes the filtered frames. */
    public interface Client {
        void onProcessCallback(int textureId, int width, int height, long timestamp);

        void destroy();
    }

    public abstract void allocateAndStart(Client client);

    public abstract void stopAndDeAllocate();

    public abstract int supportBufferType();

    public abstract int dequeueInputBuffer(int width, int height, int stride);

    public abstract ByteBuffer getInputBuffer(int index);

    public abstract void queueInputBuffer(int index, int width, int height, int stride, long timestamp);

    public abstract SurfaceTexture getSurfaceTexture();

    public abstract void onProcessCallback(int textureId, int width, int height, long timestamp);
}
