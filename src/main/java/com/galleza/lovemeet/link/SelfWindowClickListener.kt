/*
 * Ignores rapid repeat taps. When the self video is in the main window, a tap swaps the two video
 * groups and hides the beauty setting view if it is showing.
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

/* 交换按钮 */
internal class SelfWindowClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            // 忽略快速点击的事件
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // When self is not in the main window, the tap only shows the controls and no swap
            // happens.
            if (!activity.isSelfInMainWindow()) {
                activity.showLinkingControls()
                return@launch
            }
            activity.swapVideoGroups()
            // 交换的同时如果打开了美颜则先关闭美颜
            activity.findViewById<BeautySettingView>(R.id.beautySettingView)
                    .also { if (it.visibility == View.VISIBLE) it.hide(activity.beautySettingViewModel) }
        } attachView v
    }
}
