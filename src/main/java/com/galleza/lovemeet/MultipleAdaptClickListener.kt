/*
 * Forwards a click on a list item to adapt.call in a main-thread coroutine. Clicks that
 * ClickDebouncer.debounced flags are skipped.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MultipleAdaptClickListener(private val adapt: TimelineFragment.TimelineAdapter.MultipleAdapt,
                                 private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.debounced(v)) return
        // The Job is passed to attachView along with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            adapt.call.invoke(position)
        }.attachView(v)
    }
}
