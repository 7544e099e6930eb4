/*
 * Opens the message screen for the recommended user in bean when a view is tapped. Repeat taps
 * that ClickDebouncer flags as fast are dropped. The launch runs in a main-thread coroutine that
 * is passed to attachView with the clicked view.
 */
package com.galleza.lovemeet.home

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.model.UserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GreetClickListener(val bean: UserRecommendBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            val context = v.context
            val userId = bean.id
            IMMessageListActivity.Launcher(context, userId).launch()

        }.attachView(v)

    }
}
