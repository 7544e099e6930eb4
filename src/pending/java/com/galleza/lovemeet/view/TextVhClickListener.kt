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

class TextVhClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Fast repeat taps return here before any navigation is launched.
        if (ClickDebouncer.isFastClick(view)) return
        attachView(
            GlobalScope.launch(Dispatchers.Main) {
                // view.context must be a BaseActivity; any other context makes the cast below
                // throw ClassCastException.
                val directions = UserInfoFragmentDirections.UserInfoToProfileEdit()
                // 2131297911 is the id of the activity's navigation host view
                b.a(view.context as BaseActivity, 2131297911).a(directions)
            },
            view
        )
    }
}
