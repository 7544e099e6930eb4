/*
 * Handles a birth-widget tap: unless isFastClick flags it, hides the keyboard of the focused view,
 * then shows the birth dialog 500 ms later.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import support.view.input.keyboard.KeyboardUtil

class InitWidgetBirthClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.currentFocus?.let { KeyboardUtil.hideKeyboard(it) }
            // Launched in lifecycleScope, so destroying the activity during the wait cancels the
            // dialog call.
            activity.lifecycleScope.launch {
                delay(500L)
                CompleteInfoActivity.callShowBirthDialog(activity)
            }
        }.attachView(v)
    }
}
