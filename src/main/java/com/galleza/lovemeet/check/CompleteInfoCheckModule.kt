/*
 * Decides during a check flow whether the user is sent to a profile-completion page or to a
 * certification page, and reports the outcome by setting nextFlag. check opens the completion page
 * the first time it sees a new logged-in user id, and otherwise asks the server through
 * queryUserInfoStatus. If that request fails, checkCompleteLocal reads the cached user instead.
 * Both paths reach checkCertification, which returns early once status 0 has been stored, and
 * otherwise calls handleCertificationStatus to open the page for the status. The fields
 * checkZMXYAgain and failByAuthenticationAndVoice carry state from one call on the same instance
 * to the next.
 */
package com.galleza.lovemeet.check

import android.app.Activity
import android.net.Uri

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.galleza.lovemeet.CompleteInfoActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.http.ApiUserInfoStatusBean
import com.galleza.lovemeet.http.UserService
import com.galleza.lovemeet.login.AuditActivity
import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.rx.livedata.getUserOnce
import com.galleza.lovemeet.user.verify.UserVerifyActivity
import com.galleza.lovemeet.util.DSharedPreference
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import network.client.NoRetryPolicy
import com.cynorex.network.RetrofitManager
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import app.core.common.account.user.UserManager

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CompleteInfoCheckModule : CheckModule() {

    /**
     * Keyed by the user id string; a stored 0 makes later checkCertification calls set nextFlag to
     * false at once.
     */
    private val certificationSp = DSharedPreference("CheckCertificationModule")
    private val manager = UserManager.ins()
    /**
     * Set after the web page for status 2 is opened, so the next status 2 re-queries the server
     * instead of opening the page again.
     */
    private var checkZMXYAgain = false
    /**
     * True only when the last handled status was 9; a following status 8 then opens voice card
     * creation instead of the audit page.
     */
    private var failByAuthenticationAndVoice = false

    override val name: String
        get() = "info_complete"

    // 目前不校验资料是否完整
    private fun checkComplete(userModel: UserModelEntity): Boolean {
        return true
    }

    private fun checkCompleteLocal(
        activity: Activity,
        nextFlag: MutableLiveData<Boolean>,
        uri: Uri?
    ) {
        // If the activity is not a LifecycleOwner, nextFlag is set to false; if the observed
        // wrapper is null, nextFlag is left unchanged.
        Logger.log(makeLogMsg("checkCompleteLocal"))
        (activity as? LifecycleOwner)?.let { owner ->
            UserModelRepositoryGlue.get(UserManager.ins().userId)
                .getUserOnce(owner, Observer { userModelWrapper ->
                    userModelWrapper?.let {
                        val isComplete = checkComplete(it.user)
                        if (isComplete) {
                            // Passes status 0 with showStatus false, so nextFlag becomes false
                            // without anything being stored.
                            checkCertification(activity, 0, nextFlag, false, uri)
                        } else {
                            CompleteInfoActivity.ActivityLauncher(activity, uri).start()
                            nextFlag.value = true
                        }
                    }
                })
        } ?: run {
            nextFlag.value = false
        }
    }

    private fun queryUserInfoStatus(
        activity: Activity,
        nextFlag: MutableLiveData<Boolean>,
        uri: Uri?
    ) {
        // When data is missing, requiredComplete defaults to true and the status defaults to 0, so
        // the result is checkCertification(0) and nextFlag false.
        RetrofitManager.get<UserService, ApiUserInfoStatusBean>(UserService::class.java, block = {
            it.userInfoStatus()
        }, successCallback = { response ->
            val requiredComplete = response.data?.requiredComplete ?: true
            if (requiredComplete) {
                val status = response.data?.certificationStatus ?: 0
                checkCertification(activity, status, nextFlag, uri = uri)
            } else {
                CompleteInfoActivity.ActivityLauncher(activity, uri).start()
                nextFlag.value = true
            }
        }, failureCallback = {
            checkCompleteLocal(activity, nextFlag, uri = uri)
        }, exceptionCallback = {
            checkCompleteLocal(activity, nextFlag, uri = uri)
        }, retryPolicy = NoRetryPolicy::class.java)
    }

    private fun handleCertificationStatus(
        activity: Activity,
        status: Int,
        nextFlag: MutableLiveData<Boolean>,
        showStatus: Boolean,
        uri: Uri?
    ) {
        Logger.log(makeLogMsg("handleCertificationStatus status :$status"))
        // 记录状态0，之后的检查直接放行
        if (status == 0) {
            // Only the server path persists status 0, because the local path passes showStatus
            // false.
            if (showStatus) {
                certificationSp.putValue(manager.userId.toString(), false, status)
            }
        }

        // 先备份栈顶页面，稍后用于关闭
        val topAct = AppStateComponent.topActivity

        when (status) {
            0 -> {
                nextFlag.value = false
                failByAuthenticationAndVoice = false
                return
            }
            1 -> {
                ServiceLocator.get(ContextActions::class.java).showWithTitle(activity, "LOGIN_PHONE_BIND", "")
            }
            2 -> {
                // On the second status 2 in a row the flag is cleared and the server is queried
                // again; the return skips the delayed step below.
                if (checkZMXYAgain) {
                    checkZMXYAgain = false
                    queryUserInfoStatus(activity, nextFlag, uri = uri)
                    return
                }
                InKeWebActivity.openLink(
                    activity,
                    WebKitParam(AppContext.getString(R.string.authorized_zm), true).apply {
                        from = "from_check_certification"
                    }
                )
                // Reached only on the first status 2 in a row, after the web page is opened.
                checkZMXYAgain = true
            }
            3 -> {
                UserVerifyActivity.Builder(activity, true).build()
            }
            4 -> {
                VoiceCardCreateActivity.Builder(activity, true, true).start()
            }
            5, 7 -> {
                AuditActivity.Builder(activity, true, status).start()
            }
            6, 8, 9 -> {
                if (failByAuthenticationAndVoice && status == 8) {
                    VoiceCardCreateActivity.Builder(activity, true, true).start()
                } else {
                    AuditActivity.Builder(activity, false, status).start()
                }
            }
            else -> {
            }
        }
        // Unknown statuses also reach this line, so they clear the flag and get the delayed true
        // as well.
        failByAuthenticationAndVoice = status == 9
        // 延迟后放行，并关闭之前备份的栈顶页面
        MainScope().launch {
            // Every handled status other than 0 sets nextFlag to true after the delay. topAct was
            // captured before any new page started, so it is the page that was on top before.
            delay(500)
            nextFlag.value = true
            topAct?.let {
                if (!it.isDestroyed && !it.isFinishing)
                    it.finish()
            }
        }
    }

    private fun checkCertification(
        activity: Activity,
        status: Int,
        nextFlag: MutableLiveData<Boolean>,
        showStatus: Boolean = true,
        uri: Uri?
    ) {
        Logger.log(makeLogMsg("checkCertification status :$status"))
        // The default of 1 means a user with no stored value goes on to handleCertificationStatus.
        if (certificationSp.getValue(manager.userId.toString(), 1) == 0) {
            nextFlag.value = false
            return
        }
        handleCertificationStatus(activity, status, nextFlag, showStatus, uri)
    }

    override fun check(activity: Activity, nextFlag: MutableLiveData<Boolean>, uri: Uri?) {
        // This stores the last user id seen by check, with -1 returned when nothing has been
        // stored yet.
        val appSp = DSharedPreference("CompleteInfoCheckModule")

        if (manager.isLogin()) {
            val uid = appSp.getValue("userId", -1)
            // For example, with a stored id of -1 and a user id of 42, check stores 42 and opens
            // the completion page; later checks for 42 go to the server.
            if (uid != manager.userId) {
                appSp.putValue("userId", false, manager.userId)
                CompleteInfoActivity.ActivityLauncher(activity, uri).start()
                nextFlag.value = true
                return
            }
        }

        // Users who are not logged in also reach this server query.
        queryUserInfoStatus(activity, nextFlag, uri)
    }

    companion object
}
