/*
 * Preselects the other call participant in the gift wall on tap, ignoring rapid repeat taps.
 */
package com.galleza.lovemeet.link

import android.view.View
import core.app.common.util.attachView
import core.ui.base.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // When giftWall is null, nothing happens. Otherwise otherUid becomes the only selected
            // user.
            activity.giftWall?.setSelectedUsers(intArrayOf(activity.otherUid))
        }.attachView(v)
    }
}
