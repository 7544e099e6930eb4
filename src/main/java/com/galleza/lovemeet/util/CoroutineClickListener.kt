/*
 * Click listener that drops clicks ClickDebouncer flags as too fast and runs the action in a
 * main-dispatcher coroutine.
 */
package com.galleza.lovemeet.util

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CoroutineClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        // The launched job is handed to attachView together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) { action(view) }.attachView(view)
    }
}
