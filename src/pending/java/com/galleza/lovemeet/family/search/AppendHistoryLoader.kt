/*
 * Joins the adapter's history with "|" and passes it, under the activity's history key, to the
 * default pickle's b. If anything throws, result stays null.
 */
package com.galleza.lovemeet.family.search

import com.quavatro.ingkee.mechanism.config.Pickles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun FamilySearchActivity.SearchHistoryAdapter.appendHistoryList(scope: CoroutineScope, activity: FamilySearchActivity) {
    var result: Boolean? = null
    try {
        val key = FamilySearchActivity.getHistoryKey(activity)
        // loadHistoryList splits this string on "|", so a keyword that contains "|" would come
        // back as two entries.
        val value = history.joinToString("|") { keyword -> keyword }
        result = Pickles.getDefaultPickle().b(key, value)
    } catch (e: Exception) {

    }
    scope.launch(Dispatchers.Main) {
    }
}
