/*
 * Releases the gift wall on tap. Fast repeat taps are ignored, then the panel and keyboard are
 * hidden. After a short pause, pGiftWall is released.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.click.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftWallReleaseClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            FamilyGroupChatActivity.hidePanelAndKeyboard(activity)
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100L)
                // The ?. call does nothing when pGiftWall is null.
                activity.pGiftWall?.release()
            }
        }.attachView(view!!)
    }
}
