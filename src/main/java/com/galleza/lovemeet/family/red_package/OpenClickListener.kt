/*
 * Calls open on the given RedPackageOpenDialog when a view is clicked, launching it on the main
 * dispatcher and passing the job to attachView.
 */
package com.galleza.lovemeet.family.red_package

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OpenClickListener(private val dialog: RedPackageOpenDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clicks that ClickDebouncer flags as too fast return without launching open.
        if (ClickDebouncer.isFastClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            dialog.open()
        }.attachView(view)
    }
}
