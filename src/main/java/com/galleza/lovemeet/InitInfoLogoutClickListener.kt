/*
 * Logs the current user out when tapped, then passes the activity and the "CLICK_LOGOUT" key to
 * the ContextActions service. Taps that ClickDebouncer reports as too fast are dropped, and the
 * work runs on the main dispatcher.
 */
package com.galleza.lovemeet

import android.view.View
import app.core.common.account.user.UserManager
import app.common.util.attachView
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InitInfoLogoutClickListener(private val activity: CompleteInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Logout runs first inside the coroutine, so the ContextActions call only happens
            // after logout has returned.
            UserManager.getInstance().logout()
            ServiceLocator.get(ContextActions::class.java).show(activity, "CLICK_LOGOUT")
        }.attachView(v)
    }
}
