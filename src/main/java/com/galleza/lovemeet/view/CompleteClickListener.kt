/*
 * Runs the completeAction of the CompleteVH it was built with, after the same debounce check used
 * by the other click listeners.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CompleteClickListener(private val vh: UserInfoView.CompleteVH) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        // completeAction is read from the view holder when the coroutine runs, not when the
        // listener is created.
        GlobalScope.launch(Dispatchers.Main) {
            vh.completeAction.invoke()
        }.attachView(v!!)
    }
}
