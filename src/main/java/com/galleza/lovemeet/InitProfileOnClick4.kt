/*
 * Handles view clicks: drops any click that ClickDebouncer.isFastClick flags, otherwise launches a
 * main-dispatcher coroutine and passes its Job, together with the view, to attachView.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitProfileOnClick4 : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {

        }.attachView(view)
    }
}
