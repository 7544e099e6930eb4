/*
 * Runs the shake-triggered upload off the calling thread, passing the title, uid and paths held by
 * ShakeListener and the context it still refers to, if any.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.content.Context;

/**
 * 上传线程Runnable
 */
public class ShakeUploadRunnable implements Runnable {
    public final ShakeListener listener;

    public ShakeUploadRunnable(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LogUploadManager.dispatchStartUpload(
            listener.manager, (Context) listener.contextRef.get(),
            listener.baseName, listener.uid, listener.logPaths
        );
    }
}
