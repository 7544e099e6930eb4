/*
 * Runs the activity's back handling in a main-thread coroutine and hands its job to attachView
 * with the clicked view.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun FamilySearchActivity.onBackClick(v: View?) {
    val job = GlobalScope.launch(Dispatchers.Main) {
        onBackPressed()
    }
    job.attachView(v)
}
