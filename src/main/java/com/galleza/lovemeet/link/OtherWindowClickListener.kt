/*
 * Ignores rapid repeat taps on its view; any other tap toggles the activity's linking controls on
 * the main thread, in a job attached to that view.
 */
package com.galleza.lovemeet.link

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class OtherWindowClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            // 忽略快速点击的事件
            return
        }
        GlobalScope.launch(Dispatchers.Main) { activity.toggleLinkingControls(v) } attachView v
    }
}
