/*
 * Handles a tap on the discover entry. A debounced tap is dropped; otherwise the fragment's
 * onDiscoverClick runs in a main-thread coroutine whose job is attached to the tapped view.
 */
package com.galleza.lovemeet.discover

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnDiscoverClickListener(private val fragment: DiscoverFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            fragment.onDiscoverClick()
        }
        job.attachView(view)
    }
}
