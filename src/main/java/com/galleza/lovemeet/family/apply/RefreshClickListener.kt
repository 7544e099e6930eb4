/*
 * Click handler that, after debouncing, triggers the list activity's refresh on the main thread.
 */
package com.galleza.lovemeet.family.apply

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshClickListener(private val activity: FamilyApplyListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Rapid repeat clicks are dropped here, so refreshes are not started back to back.
        if (ClickDebouncer.isDebounced(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.invokeRefresh()
        }
        job.attachView(view)
    }
}
