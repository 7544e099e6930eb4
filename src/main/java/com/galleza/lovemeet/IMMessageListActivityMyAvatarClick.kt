/*
 * Handles a tap on the own-avatar view. It logs the tap, hides the panel and keyboard on the main
 * thread, then opens user info for the id UserManager returns.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import app.core.common.account.user.UserManager
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IMMessageListActivityMyAvatarClick(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onMyUserAvatarClick(): $v"))
            activity.hidePanelAndKeyboard()
            activity.lifecycleScope.launch {
                delay(100)
                // The id is read only after the 100 ms delay. Because this runs in lifecycleScope,
                // the lookup and start are skipped if the activity is destroyed during the wait.
                val uid = UserManager.ins().getUserId()
                UserInfoActivity.Builder(activity, uid).start()
            }
        }.attachView(v)
    }
}
