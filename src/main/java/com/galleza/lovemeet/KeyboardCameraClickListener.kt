/*
 * Handles a tap on the chat camera control by launching a main-thread coroutine that either starts
 * taking a picture or requests permissions. Nothing happens unless
 * LinkAlertManager.isAlertEnabled() is true. The picture path needs camera, read-storage and
 * write-storage permissions to all be granted.
 */
package com.galleza.lovemeet

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.common.util.CameraUtils
import app.common.util.attachView
import com.quavatro.ingkee.logger.Logger
import app.base.ui.view.click.util.ClickDebouncer
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.link.LinkAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class KeyboardCameraClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that ClickDebouncer reports as debounced are dropped before any coroutine is
        // launched.
        if (!ClickDebouncer.isDebounced(v)) {
            GlobalScope.launch(Dispatchers.Main) {
                // When this is false the tap does nothing further, not even the log line.
                if (LinkAlertManager.isAlertEnabled()) {

                    Logger.log(makeLogMsg("onCameraClick(): $v"))
                    // If any one of the three checks fails, the else branch runs instead.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // A return value of zero or below is taken as failure, which shows a
                        // toast.
                        if (CameraUtils.takePicture(activity) <= 0) {
                            ToastUtil.show("请打开照相机权限")
                        }
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf<String>(), 0)
                    }
                }
            }.attachView(v)
        }
    }
}
