/*
 * Starts the refresh view's automatic refresh from a main-thread coroutine, ignoring clicks that
 * ClickDebouncer.debounced flags. The coroutine's Job goes to attachView with the clicked view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RefreshClickListener(private val refreshView: SmartRefreshLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.debounced(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            refreshView.autoRefresh()
        }.attachView(v)
    }
}
