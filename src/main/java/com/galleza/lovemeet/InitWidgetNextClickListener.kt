/*
 * Handles a tap on the next button by calling callUploadInfo on the main thread, unless
 * isFastClick flags the tap as a repeat.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitWidgetNextClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            CompleteInfoActivity.callUploadInfo(activity)
        }.attachView(v)
    }
}
