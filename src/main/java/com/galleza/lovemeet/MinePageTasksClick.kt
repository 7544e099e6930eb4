/*
 * On a debounced tap, clears the fragment's daily-task marker and its tasks dot if needed, then
 * opens a string-resource page in InKeWebActivity. Both steps run in order inside one main-thread
 * coroutine.
 */
package com.galleza.lovemeet

import android.view.View
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.util.attachView
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer

class MinePageTasksClick(
    private val fragment: MinePageFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 防重复点击
        if (ClickDebouncer.isFastClick(v)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            // The flag is tested first, so only a tap made while didDailyTask is false sets it and
            // hides R.id.userPageTasksDot. Later taps go straight to the web page.
            fragment.pageInfo.run {
                if (!didDailyTask) {
                    didDailyTask = true
                    // The dot is looked up from the fragment's root view, and this UI change runs
                    // on the main thread through Dispatchers.Main.
                    fragment.requireView().findViewById<View>(R.id.userPageTasksDot).visibility = View.GONE
                }
            }
            InKeWebActivity.openLink(
                v.context,
                WebKitParam(AppContext.getString(2131821268), true)
            )
        }.attachView(v)
    }
}
