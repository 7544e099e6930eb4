/*
 * Gets a string from the default pickle's a for the activity's history key, with "" as the
 * fallback, and replaces the adapter's history with its "|"-split parts. For example, "cats|dogs"
 * becomes ["cats", "dogs"]. If anything was added, the main-thread coroutine shows the
 * searchHistory layout and refreshes the adapter.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import android.widget.LinearLayout
import com.galleza.lovemeet.R
import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun FamilySearchActivity.SearchHistoryAdapter.loadHistoryList(scope: CoroutineScope, activity: FamilySearchActivity) {
    var loaded: Boolean? = null
    try {
        val default = ""
        val history = Pickles.getDefaultPickle().a(FamilySearchActivity.getHistoryKey(activity), default)
        var added = false
        // A null or blank string leaves added false, so the existing history and the layout's
        // visibility stay as they were.
        if (!history.isNullOrBlank()) {
            val list = history.split("|")
            if (list.isNotEmpty()) {
                if (this.history.isNotEmpty()) {
                    this.history.clear()
                }
                added = this.history.addAll(list)
            }
        }
        loaded = added
    } catch (e: Exception) {
    }
    scope.launch(Dispatchers.Main) {
        // loaded is null only when the work above threw, and then nothing on screen changes.
        loaded?.let {
            if (it) {
                val layout = activity.findViewById<LinearLayout>(R.id.searchHistory)
                layout.visibility = View.VISIBLE
                notifyDataSetChanged()
            }
        }
    }
}
