/*
 * Opens the cavalier screen for the user id held by the view model. Clicks that ClickDebouncer
 * flags as too fast are dropped. The screen is started from a coroutine on the main dispatcher,
 * and that job is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.view

import android.view.View
import com.galleza.lovemeet.user.cavalier.CavalierActivity
import com.galleza.lovemeet.viewmodel.UserInfoViewModel
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CavalierClickListener(private val model: UserInfoViewModel) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            CavalierActivity.Builder(v?.context!!, model.userId).start()
        }.attachView(v!!)
    }
}
