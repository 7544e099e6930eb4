/*
 * Ignores rapid repeat taps on the back control, then launches a coroutine on the main thread that
 * calls the card activity's onBackPressed.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView as bindToView
import app.base.ui.view.click.util.ClickDebouncer

/**
 * 返回键点击
 **/
class BackClickListener(private val activity: CardActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // Dispatchers.Main keeps onBackPressed on the UI thread, where Android requires activity
        // navigation to run.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }
        // ties the launched job to the clicked view
        bindToView(job, v)
    }
}
