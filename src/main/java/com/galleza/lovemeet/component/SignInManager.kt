/*
 * Keeps a per-user daily sign-in status as JSON in SharedPreferences and decides when to show a
 * sign-in dialog. check and showSignInDialog compare the cached timestamp with today. When it is
 * not today, they queue a job through DialogQueueManager that fetches the status from SignService,
 * rewrites the cache and returns a SignInDialog or null. setCache also publishes whether today is
 * signed into signState, which starts as false.
 */
package com.galleza.lovemeet.component

import android.content.Context
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.DialogQueueManager
import app.report.QueueDialogBean
import com.galleza.lovemeet.SignInDialog
import com.galleza.lovemeet.http.ApiCommonSignStatusBean
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.toJson3
import network.client.NoRetryPolicy
import com.cynorex.network.RetrofitManager
import app.api.v1.SignService

class SignInManager {
    companion object {
        private val signStateDelegate = lazy {
            MutableLiveData<Boolean>().apply {
                value = false
            }
        }

        /**
         * setCache writes this with setValue, which LiveData allows only on the main thread.
         */
        val signState by signStateDelegate

        /**
         * With no cached bean, nothing is incremented and null goes to setCache, so signState
         * becomes false.
         */
        fun updateSignCache() {
            val cache = getCache()?.apply {
                count += 1
                todaySign = 1
                needPop = 0
            }
            setCache(cache)
        }

        fun check(priority: Int) {
            val cache = getCache()
            // A missing cache yields ts 0, which is never today, so the status request is always
            // queued in that case.
            if (!DateUtils.isToday(timestampTransForm(cache?.ts ?: 0))) {
                requireSignIn(null, false, priority)
            }
        }

        fun showSignInDialog(
            activity: FragmentActivity,
            closeCallback: () -> Unit
        ) {
            val lastBean = getCache()
            val cache = getCache()

            val popped = DateUtils.isToday(timestampTransForm(cache?.ts ?: 0))

            // A cached bean dated today is shown directly. Otherwise the status is fetched with
            // forcePop set, so a dialog appears whenever data arrives, whatever needPop says.
            if (!popped || lastBean == null) {
                requireSignIn(closeCallback, true)
            } else {
                SignInDialog(activity, lastBean, closeCallback).show()
            }
        }

        // Timestamps with fewer than 13 digits are in seconds and get converted to milliseconds
        private fun timestampTransForm(timestamp: Long): Long {
            // For example, 1700000000 has 10 digits and becomes 1700000000000.
            return if (timestamp.toString().length < 13) timestamp * 1000 else timestamp
        }

        private fun setCache(bean: ApiCommonSignStatusBean?) {
            AppContext.getContext().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE).edit()
                .putString("cache${UserManager.ins().uid}", toJson3(bean)).apply()
            signState.value = bean?.todaySign() == true
        }

        private fun getCache(): ApiCommonSignStatusBean? {
            // The key includes the uid, so each account has its own cache. A missing entry gives
            // an empty string, for which Gson returns null. Parse errors are caught and also give
            // null.
            val json = AppContext.getContext().getSharedPreferences("sign_in_cache", Context.MODE_PRIVATE)
                .getString("cache${UserManager.ins().uid}", "") ?: ""
            val adapter = try {
                getGson().fromJson(json, ApiCommonSignStatusBean::class.java)
            } catch (e: Exception) {
                if (EnvUtils.DEBUG) Logger.error(e.toString())
                null
            }
            return adapter
        }

        private fun requireSignIn(
            closeCallback: (() -> Unit)? = null,
            forcePop: Boolean = false,
            priority: Int = 1
        ) {
            // The job returns the dialog to show, or null for none. Request errors also return
            // null, and NoRetryPolicy allows a single attempt.
            DialogQueueManager.enqueue(QueueDialogBean(priority, { topActivity, scope ->
                RetrofitManager.requestAsync(
                    SignService::class.java,
                    { it.getSignStatus() },
                    { bean ->
                        val shouldPop = bean.data?.needPop() ?: false
                        if (bean.data != null) {
                            // The cache is refreshed even when no dialog is shown, so later check
                            // calls compare against the server's timestamp.
                            setCache(bean.data)
                        }
                        if (shouldPop || forcePop) {
                            if (bean.data != null) {
                                SignInDialog(topActivity, bean.data!!, closeCallback)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    },
                    errorHandler = { null },
                    scope = scope,
                    retryStrategyClass = NoRetryPolicy::class.java
                )
            }))
        }
    }

}
