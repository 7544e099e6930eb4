/*
 * Opens the beauty settings panel on the main thread when the view is clicked, then calls
 * swapVideoGroups if isSelfInMainWindow reports false.
 */
package com.galleza.lovemeet.link

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.view.BeautySettingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 美颜设置点击
 */
class BeautySettingShowClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that ClickDebouncer reports as too fast are ignored, so one burst of taps runs the
        // action once.
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // Runs on Dispatchers.Main because it touches views; attachView links the job to the
        // clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<BeautySettingView>(R.id.beautySettingView).show()
            // The panel is shown before any swap, and the swap happens only when the local video
            // is not in the main window.
            if (!activity.isSelfInMainWindow()) {
                activity.swapVideoGroups()
            }
        }.attachView(v)
    }

}
