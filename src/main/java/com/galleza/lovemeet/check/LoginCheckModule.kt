/*
 * Runs the "Login" startup check and decides whether to send the user to another screen. For a
 * logged-in user it first fetches the account status, then asks SplashViewModel about the stored
 * session; a visitor is passed to ContextActions instead. Every branch ends by writing nextFlag
 * once. It is true when a ban, expiry or visitor screen was launched or shown, and false when the
 * session is live or the session request failed.
 */
package com.galleza.lovemeet.check

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.login.AccountBanActivity
import com.galleza.lovemeet.login.LoginSessionExpireActivity
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.observeResult
import com.galleza.lovemeet.splash.model.SplashViewModel
import app.login.getLoginStatus
import app.viewmodel.ViewModelHelper
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import app.core.common.account.user.UserManager

class LoginCheckModule : CheckModule() {

    companion object {}

    override val name: String
        get() = "Login"

    /**
     * Both lookups answer through observeResult callbacks, so nextFlag is usually written after
     * check has returned, not during the call.
     */
    override fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {

        if (UserManager.ins().isLogin()) {
            val uid = UserManager.ins().getUid()

            getLoginStatus(uid).observeResult { result ->
                if (!result.isSuccess) {
                    checkLogin(nextFlag)
                    return@observeResult
                }

                // A banned account opens the ban screen instead of checking the session
                if (result.data?.isBan() == true) {
                    Logger.info(makeLogMsg("LoginCheckModule account ban"))
                    AccountBanActivity.Builder(GlobalContext.application, uid).launch()
                    nextFlag.value = true
                } else {
                    checkLogin(nextFlag)
                }
            }

        } else {
            ServiceLocator.get(ContextActions::class.java).show(activity, "VISITOR")
            Logger.debug(makeLogMsg("去登陆"))
            nextFlag.value = true
        }
    }

    private fun checkLogin(nextFlag: MutableLiveData<Boolean>) {
        Logger.debug(makeLogMsg("[CheckSession] checking"))
        ViewModelHelper.factoryForApplication(GlobalContext.application).get(SplashViewModel::class.java).let {
            // The session id is read at check time, so it reflects whatever UserManager holds when
            // the status lookup completes.
            val sessionId = UserManager.ins().getLoginSessionId()
            it.checkLoginSession(sessionId).observeResult { network ->
                when {
                    // A failed request writes false, the same value as a live session, so nextFlag
                    // alone cannot tell the two apart.
                    !network.isSuccess() -> {
                        Logger.error(makeLogMsg("[CheckSession] request check session error [${network.error_msg}]"))
                        nextFlag.value = false
                    }
                    !network.is_expire -> {
                        Logger.info(makeLogMsg("[CheckSession] session not expire"))
                        nextFlag.value = false
                    }
                    else -> {
                        Logger.info(makeLogMsg("[CheckSession] session expire"))
                        LoginSessionExpireActivity.Builder(GlobalContext.application).launch()
                        nextFlag.value = true
                    }
                }
            }
        }
    }
}
