/*
 * Shows a session-expired screen where back presses do nothing, so the confirm button is the way
 * on. Builder starts it from any Context, and onCreate wires that button, found through a
 * per-activity view cache, to a debounced click. The click launches a main-thread coroutine that
 * runs confirm, which clears the user session, logs, and then hands off to the ContextActions
 * service.
 */
package com.galleza.lovemeet.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.makeLogMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import app.common.util.attachView

class LoginSessionExpireActivity : BaseActivity() {
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    private var viewCache: HashMap<Int, View?>? = null

    class Builder(val context: Context) {
        fun launch() {
            val intent = Intent(context, LoginSessionExpireActivity::class.java)
            // An Application context has no task of its own, so Android needs NEW_TASK to start an
            // activity from it; activity contexts launch into their current task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login_sessionexpire)

        val confirmButton: Button = getCachedView(R.id.btn_confirm) as Button
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Quick repeat taps return early, so confirm is not queued twice.
                if (ClickDebouncer.isFastClick(view)) {
                    return
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    confirm()
                }
                // Ties the launched job to the clicked view
                job.attachView(view!!)
            }
        })
    }

    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The first lookup of btn_confirm misses, calls findViewById and stores the view; later
        // calls return the stored one. An id that is not found stays null and is looked up again
        // each time.
        var cached = viewCache!![id]
        if (cached == null) {
            cached = findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    private fun confirm() {
        // The session is cleared before the hand-off, so whatever "SESSION_EXPIRE" opens starts
        // with no stored session.
        UserManager.getInstance().clearSession()
        Logger.log(makeLogMsg("new LogOutEvent(true)"))
        ServiceLocator.get(ContextActions::class.java).show(this, "SESSION_EXPIRE")
    }

    override fun onBackPressed() {
        // Back is disabled; the user has to confirm
    }
}
