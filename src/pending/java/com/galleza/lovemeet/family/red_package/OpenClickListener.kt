package com.galleza.lovemeet.family.red_package

import android.view.View
import com.app.main.util.attachView
import com.base.lib.common.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Opens the red packet on click, ignoring taps the debouncer reports as too fast.
 */
class OpenClickListener(private val dialog: RedPackageOpenDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }

        // Runs on the main thread, and the job is attached to the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            dialog.openRedPackage()
        }.attachView(view)
    }
}
