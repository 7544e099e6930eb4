/*
 * Handles a tap by launching a coroutine on the main dispatcher that navigates to the global
 * user-actions destination. A tap that the debouncer flags is dropped. The launched job is passed
 * to attachView together with the tapped view.
 */
package com.galleza.lovemeet.view

import android.view.View
import androidx.navigation.Navigation
import com.galleza.lovemeet.UserInfoFragmentDirections
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TextVhClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        attachView(
            GlobalScope.launch(Dispatchers.Main) {
                // The view's context must be a BaseActivity, or the cast below throws
                // ClassCastException.
                val directions = UserInfoFragmentDirections.actionGlobalUserActions()
                // 2131297911 is the id of the activity's navigation host view
                Navigation.findNavController(view.context as BaseActivity, 2131297911).navigate(directions)
            },
            view
        )
    }
}
