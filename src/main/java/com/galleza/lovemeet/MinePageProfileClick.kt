/*
 * Starts UserInfoActivity for the user id held by UserManager when a click passes the
 * ClickDebouncer check, launching on the main dispatcher and passing the Job to attachView with
 * the view.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import app.core.common.account.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MinePageProfileClick : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            val context = view.context
            // Both the id and the context are read when the coroutine runs, not at click time.
            UserInfoActivity.Builder(context, UserManager.ins().userId).start()
        }.attachView(view)
    }
}
