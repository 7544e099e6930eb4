/*
 * Click listener for a search-history row that reruns the search for its keyword on the activity
 * reached through the row's holder.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import app.common.util.coroutine.attachView
import app.ui.kit.common.click.guard.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchHistoryClickListener(private val holder: FamilySearchActivity.SearchHistoryViewHolder,
                                 private val keyword: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps the debouncer flags as too fast return early and start no search.
        if (ClickDebouncer.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            holder.activity.searchFamilyWithHistory(keyword)
        }
        job.attachView(v)
    }
}
