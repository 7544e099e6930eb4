package com.galleza.lovemeet.family.apply

import android.view.View
import com.core.base.utils.view.click.ClickDebouncer
import com.galleza.lovemeet.ext.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val activity: FamilyApplyListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ignore debounced taps so a double tap doesn't go back twice.
        if (ClickDebouncer.isDebounced(view)) {
            return
        }
        // Run on Dispatchers.Main so onBackPressed is called on the UI thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.onBackPressed()
        }
        job.attachView(view)
    }
}
