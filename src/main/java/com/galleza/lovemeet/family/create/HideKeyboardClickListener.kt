/*
 * Click listener that hides the soft keyboard for the clicked view.
 */
package com.galleza.lovemeet.family.create

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import support.view.input.keyboard.KeyboardUtil

class HideKeyboardClickListener() : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks the debouncer reports as too fast are dropped before any coroutine is launched.
        if (ClickDebouncer.isFastClick(v)) return
        // The hide runs on the main thread, and the job is passed to attachView with the clicked
        // view.
        GlobalScope.launch(Dispatchers.Main) {
            KeyboardUtil.hide(v)
        }.attachView(v)
    }

}
