/*
 * On a tap, builds the UserInfoToBindPhone direction and passes it to the object that b.a returns
 * for the activity and host id. This runs on the main dispatcher, and debounced taps are skipped.
 */
package com.galleza.lovemeet.view

import android.view.View
import app.report.UserInfoFragmentDirections
import com.app.main.util.attachView
import com.common.base.core.util.click.ClickDebouncer
import com.galleza.lovemeet.base.BaseActivity
import e.t.b
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineBindClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        attachView(
            GlobalScope.launch(Dispatchers.Main) {
                // The view's context must be a BaseActivity, or the cast below throws
                // ClassCastException.
                val directions = UserInfoFragmentDirections.UserInfoToBindPhone()
                // 2131297911 is the id of the activity's navigation host view
                b.a(view.context as BaseActivity, 2131297911).a(directions)
            },
            view
        )
    }
}
