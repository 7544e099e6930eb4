/*
 * Wipes the saved search history through the activity's history adapter, then hides the history
 * panel, on a main-thread coroutine attached to the clicked view; fast repeat clicks are ignored.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import android.widget.LinearLayout
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HistoryCloseClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // The adapter and visibility changes touch views, so they run on Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            activity.historyAdapter.cleanHistoryList()
            activity.findViewById<LinearLayout>(R.id.searchHistory).visibility = View.GONE
        }.attachView(v)
    }

}
