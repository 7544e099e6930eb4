/*
 * Handles a tap on the video match button. After debouncing, a main-thread coroutine sends a click
 * track event with the current user id. If hasPermissions accepts PermissionUtils.allPermissions,
 * it starts a type 2 match check. Otherwise it asks the hosting activity for those permissions.
 * Both branches do nothing when the fragment is not attached to an activity.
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
import com.galleza.lovemeet.link.track.ClickVideoMatchTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnVideoMatchClickListener(private val fragment: DiscoverFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isDebounced()) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The event is sent before the permission check, so it is recorded even when the match
            // does not start.
            send(ClickVideoMatchTrack(UserManager.ins().getUserId().toString()))
            val permissions = PermissionUtils.allPermissions
            if (hasPermissions(*permissions)) {
                // match type 2: video match
                fragment.activity?.apply { MatchManager.checkIfCanMatch(this, 2) }
            } else {
                // The grant result goes to the activity under request code 100. This listener does
                // not retry the match after a grant.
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
