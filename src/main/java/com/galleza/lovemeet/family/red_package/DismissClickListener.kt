/*
 * Closes the given RedPackageOpenDialog on click by launching dismiss in a main-dispatcher
 * coroutine whose job is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.family.red_package

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DismissClickListener(private val dialog: RedPackageOpenDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clicks that ClickDebouncer flags as too fast return before any coroutine starts.
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            dialog.dismiss()
        }.attachView(view)
    }
}
