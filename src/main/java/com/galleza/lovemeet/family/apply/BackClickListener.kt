/*
 * Click handler that, unless the debouncer rejects the click, runs the list activity's back
 * navigation on the main thread.
 */
package com.galleza.lovemeet.family.apply

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val activity: FamilyApplyListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // A debounced click returns here, before any coroutine is launched.
        if (ClickDebouncer.isDebounced(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }
        job.attachView(view)
    }
}
