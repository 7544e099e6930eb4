/*
 * Passes the activity's history key to the default pickle's one-argument a and keeps the Boolean
 * it returns. If that call throws, cleaned stays null.
 */
package com.galleza.lovemeet.family.search

import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun FamilySearchActivity.SearchHistoryAdapter.cleanHistoryList(scope: CoroutineScope, activity: FamilySearchActivity) {
    var cleaned: Boolean? = null
    try {
        cleaned = Pickles.getDefaultPickle().a(FamilySearchActivity.getHistoryKey(activity))
    } catch (e: Exception) {

    }
    scope.launch(Dispatchers.Main) {
    }
}
