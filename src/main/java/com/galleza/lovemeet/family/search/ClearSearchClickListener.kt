/*
 * Empties the keyword field and hands the activity an empty family result list on a main-thread
 * coroutine, skipping clicks that ClickDebouncer reports as fast.
 */
package com.galleza.lovemeet.family.search

import android.view.View
import android.widget.EditText
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClearSearchClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<EditText>(R.id.searchKeyword).setText(null)
            // The reset goes through onSearchFamilyResult instead of touching views directly, so
            // whatever display logic that callback applies also covers the cleared state.
            activity.onSearchFamilyResult(true, emptyList(), 1073741823)
        }.attachView(v)
    }

}
