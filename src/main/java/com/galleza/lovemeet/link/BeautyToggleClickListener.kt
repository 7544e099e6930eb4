/*
 * Picks one action per tap, in order of priority, on the main thread. If the local video is not in
 * the main window, it swaps the video groups. Otherwise it hides the beauty panel if that panel is
 * visible, and if not, it shows the call controls.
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
 * 自己不在主窗口时切换大小窗；否则美颜面板可见则收起，不可见则显示通话控件
 */
class BeautyToggleClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        // Fast repeat taps are dropped before any branch is chosen.
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // The swap wins first; the panel's visibility is checked only once the local video is
            // already in the main window.
            if (!activity.isSelfInMainWindow()) {
                activity.swapVideoGroups()
            } else {
                // Only View.VISIBLE counts as open. INVISIBLE and GONE both lead to
                // showLinkingControls.
                if (activity.findViewById<BeautySettingView>(R.id.beautySettingView).visibility == View.VISIBLE) {
                    // hide is given the activity's beautySettingViewModel.
                    activity.findViewById<BeautySettingView>(R.id.beautySettingView)
                        .hide(activity.beautySettingViewModel)
                } else {
                    activity.showLinkingControls()
                }
            }
        }.attachView(v)
    }

}
