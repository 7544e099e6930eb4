/*
 * Shows the report-user dialog on a debounced click, and does nothing when the fragment has no
 * blockReport.
 */
package com.galleza.lovemeet

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ReportClickListener(private val fragment: UserInfoFragment) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isDebounced(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The field is read inside the coroutine, so its value at run time is used.
            val blockReport = fragment.blockReport
            blockReport?.showReportUserDialog()
        }
        job.attachView(v)
    }
}
