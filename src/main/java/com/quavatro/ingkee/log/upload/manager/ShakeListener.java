/*
 * Starts a log upload when the device is shaken. It returns early if the context is gone or its
 * activity is finishing, and stops the detector so further shakes do not trigger during the
 * upload. It then creates the dialog, using the default style when style is 0 and the given style
 * otherwise. Finally it attaches the dismiss listener that restarts detection and runs the upload
 * on a new thread.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.app.Activity;
import android.content.Context;

import com.quavatro.ingkee.log.upload.shake.IKShakeShake;
import com.quavatro.ingkee.log.upload.ui.IKLogUploadDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 摇一摇监听器
 */
public class ShakeListener implements IKShakeShake.OnShakeListener {
    public final LogUploadManager manager;
    public final WeakReference contextRef;
    public final int style;
    public final String baseName;
    public final String uid;
    public final ArrayList logPaths;

    /**
     * startShakeListening passes iconRes as style and menuTitle as baseName.
     */
    public ShakeListener(LogUploadManager manager, WeakReference contextRef, int style, String baseName, String uid, ArrayList logPaths) {
        this.manager = manager;
        this.contextRef = contextRef;
        this.style = style;
        this.baseName = baseName;
        this.uid = uid;
        this.logPaths = logPaths;
    }

    @Override
    public void onShake() {
        if (contextRef.get() == null) {
            return;
        }
        if ((contextRef.get() instanceof Activity) && ((Activity) contextRef.get()).isFinishing()) {
            return;
        }
        if (LogUploadManager.getShakeShake(manager) != null) {
            LogUploadManager.getShakeShake(manager).stop();
        }
        if (style == 0) {
            LogUploadManager.setUploadDialog(manager, new IKLogUploadDialog((Context) contextRef.get()));
        } else {
            LogUploadManager.setUploadDialog(manager, new IKLogUploadDialog((Context) contextRef.get(), style));
        }
        LogUploadManager.getUploadDialog(manager).setOnDismissListener(new ShakeDismissListener(this));
        new Thread(new ShakeUploadRunnable(this)).start();
    }
}
