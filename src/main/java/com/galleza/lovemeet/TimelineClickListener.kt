/*
 * Ignores a click that ClickDebouncer reports as too fast; any other click launches a main-thread
 * coroutine that attachView ties to the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineClickListener(private val fragment: UserTimelineFragment) : View.OnClickListener {
    override fun onClick(v: View) {

        if(ClickDebouncer.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
        }.attachView(v)
    }
}
