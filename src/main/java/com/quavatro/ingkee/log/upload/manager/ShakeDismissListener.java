/*
 * Restarts shake detection whenever the upload dialog is dismissed, whether by the five-second
 * timer after a result or immediately alongside an error toast.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.content.DialogInterface;

/**
 * 弹窗关闭监听器，关闭后重新开启摇一摇监听
 */
public class ShakeDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final ShakeListener listener;

    public ShakeDismissListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (LogUploadManager.getShakeShake(listener.manager) != null) {
            LogUploadManager.getShakeShake(listener.manager).start();
        }
    }
}
