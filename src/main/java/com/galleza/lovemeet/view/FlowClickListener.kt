/*
 * Moves the navigation controller to the flow destination when a click passes the debounce check.
 * The navigate call runs in a main-dispatcher coroutine tied to the clicked view through
 * attachView.
 */
package com.galleza.lovemeet.view

import android.view.View
import androidx.navigation.Navigation
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.UserInfoFragmentDirections
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FlowClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The view's context is cast to BaseActivity, so a view whose context is any other
            // type makes the cast throw before navigation.
            val directions = UserInfoFragmentDirections.actionToFlow()
            // 2131297911 is the id of the activity's navigation host
            Navigation.findNavController(v?.context as BaseActivity, 2131297911)
                    .navigate(directions)
        }.attachView(v!!)
    }
}
