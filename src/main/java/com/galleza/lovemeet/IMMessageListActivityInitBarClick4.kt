/*
 * Handles a tap on the other user's avatar. It logs the tap, hides the activity's panel and
 * keyboard on the main thread, then opens the user info screen for activity.uid.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IMMessageListActivityInitBarClick4(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onOtherUserAvatarClick(): $v"))
            activity.hidePanelAndKeyboard()
            // This runs in the activity's lifecycle scope, so the 100 ms wait and the screen start
            // are cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch {
                delay(100)
                UserInfoActivity.Builder(activity, activity.uid).start()
            }
        }.attachView(v)
    }
}
