/*
 * Forwards a tap to the adapter's callback with the position given at construction, ignoring rapid
 * repeat taps.
 */
package com.galleza.lovemeet

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.base.core.ui.view.click.isQuickClick
import lib.ktx.coroutine.view.attachView

class MultipleAdaptClickListener(private val adapt: UserTimelineFragment.UserTimelineAdapter.MultipleAdapt,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isQuickClick())
            return

        // The position is captured once, so a moved item needs a new listener.
        GlobalScope.launch(Dispatchers.Main) {
            adapt.callback(position)
        }.attachView(view)
    }
}
