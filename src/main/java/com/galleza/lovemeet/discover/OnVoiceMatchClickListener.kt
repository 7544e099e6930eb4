/*
 * Handles a tap on the voice match button, following the same path as the video match listener.
 * After debouncing, it sends a voice click track event with the user id. It checks
 * PermissionUtils.storagePermissions rather than the full set, then starts a type 1 match check or
 * requests the missing permissions.
 */
package com.galleza.lovemeet.discover

import android.view.View
import androidx.core.app.ActivityCompat
import app.base.ui.view.click.util.isDebounced
import app.core.kit.base.utils.permission.hasPermissions
import app.permission.PermissionUtils
import app.core.common.account.user.UserManager
import app.common.util.attachView
import app.link.track.send
import com.galleza.lovemeet.link.MatchManager
import com.galleza.lovemeet.link.track.ClickVoiceMatchTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnVoiceMatchClickListener(private val fragment: DiscoverFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isDebounced()) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The event is sent before the permission check, so it is recorded even when the match
            // does not start.
            send(ClickVoiceMatchTrack(UserManager.ins().getUserId().toString()))
            val permissions = PermissionUtils.storagePermissions
            if (hasPermissions(*permissions)) {
                // match type 1: voice match
                fragment.activity?.apply { MatchManager.checkIfCanMatch(this, 1) }
            } else {
                // Request code 100 is the same code the video match listener uses. A handler for
                // code 100 cannot tell the two requests apart by code alone.
                fragment.activity?.apply {
                    // 100 is the permission request code
                    ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        100
                    )
                }
            }
        }
        job.attachView(view)
    }
}
