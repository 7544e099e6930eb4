/*
 * Shows the blocked-account screen and lets the user either appeal or log out. Builder.launch puts
 * the user id into the intent as a string, and appeal() reads it back, falling back to the current
 * user's id. An appeal first asks checkAppealStatus: if an appeal already exists, a notice is
 * shown; otherwise an appeal web page opens for a result, and an OK result logs the user out. Each
 * button runs its action in a coroutine on the main dispatcher after a debounce check.
 */
package com.galleza.lovemeet.login

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer
import lib.common.core.ui.widget.toast.ToastUtil
import app.login.checkAppealStatus
import app.common.util.attachView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.observeResult
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 系统封号到这个页面
 * */
class AccountBanActivity: BaseActivity() {

    private fun appeal() {
        var uid = intent?.extras?.getString(EXTRA_USER_ID)
        // A missing id, or one with any non-digit character, is replaced by the current user's id.
        // For example, Builder given a null id stores "null", which fails the digit check here.
        if(uid.isNullOrEmpty() || !TextUtils.isDigitsOnly(uid)){
            uid = UserManager.ins().userId.toString()
        }
        val userId = uid?.toInt() ?: return
        observeResult(checkAppealStatus(userId)) {
            if(!it.isSuccess) {
                ToastUtil.show(resources.getString(R.string.network_error))
                return@observeResult
            }
            if (it.data?.hasAppeal() == true) {
                showAppealTips()
            } else {
                val webParam = WebKitParam(
                    AppContext.getString(R.string.APPEAL),
                    true
                )
                // Swaps the literal "uid=0" in the appeal URL for the chosen id, so "…?uid=0"
                // becomes "…?uid=123". Case is not ignored.
                webParam.url = webParam.url.replace("uid=0", "uid=${uid}", false)
                // The request code must match the one checked in onActivityResult for the logout
                // to happen.
                InKeWebActivity.openLinkWithResult(this, webParam, 0x9394)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the appeal request ends the session.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x9394) {
            logout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_ban)
        findViewById<TextView>(R.id.btn_appeal).setOnClickListener {
            // Clicks that the debouncer rejects do nothing.
            if (ClickDebouncer.isDebounced(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) { appeal() }.attachView(it)
        }
        findViewById<TextView>(R.id.accountBanKnown).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) return@setOnClickListener
            // Both this button and the cancel button simply log out.
            GlobalScope.launch(Dispatchers.Main) { logout() }.attachView(it)
        }
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) { logout() }.attachView(it)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {}

    private fun logout() {
        UserManager.ins().logout()
        Logger.logEvent(makeLogMsg("new LogOutEvent(true)"))
        // Runs after the local logout and log event, and shows the "SESSION_EXPIRE" action from
        // this activity.
        ServiceLocator.get(ContextActions::class.java).show(this, "SESSION_EXPIRE")
    }

    private fun showAppealTips() {
        findViewById<LinearLayout>(R.id.accountToastLayout).visibility = View.VISIBLE
        // INVISIBLE keeps the notify layout's space, so the tips appear without the layout
        // shifting.
        findViewById<LinearLayout>(R.id.accountNotify).visibility = View.INVISIBLE
    }

    class Builder(private val context: Context, private val userId: Int?) {

        fun launch() {
            val intent = Intent(context, AccountBanActivity::class.java)
            // A null userId is stored as the string "null".
            intent.putExtra(EXTRA_USER_ID, userId.toString())
            if (context is Application) {
                // Starting an activity from an Application context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_USER_ID = "user_id"
    }
}
