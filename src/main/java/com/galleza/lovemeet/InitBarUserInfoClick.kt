/*
 * Handles a tap on the user info control: once the debounce check passes, it hides the input panel
 * and keyboard, then opens the user info screen for the activity's uid.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView

class InitBarUserInfoClick(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.hidePanelAndKeyboard()
            // lifecycleScope cancels this pending start if the activity is destroyed during the
            // 100 ms wait.
            activity.lifecycleScope.launch {
                delay(100)
                UserInfoActivity.Builder(activity, activity.uid).start()
            }
        }
        // The job is tied to the clicked view
        attachView(job, v)
    }
}
