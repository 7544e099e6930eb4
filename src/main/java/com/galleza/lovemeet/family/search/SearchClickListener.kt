package com.galleza.lovemeet.family.search

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchClickListener(private val activity: FamilySearchActivity) : View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        // The main dispatcher keeps the finish call on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }.attachView(v)
    }

}
