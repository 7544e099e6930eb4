/*
 * Links the IM layer to the app lifecycle. When the app becomes ready with a logged-in user, or
 * when the user logs in, it starts a keep-live report that runs once a minute. It also logs into
 * ImCenter with the user's uid and then requests standby. On logout it logs out of ImCenter and
 * unsubscribes the keep-live stream held in reportSub. Keep-live reports are GET requests built
 * from KeepLiveParam and the current location.
 */
package com.galleza.lovemeet

import android.app.Application
import com.galleza.lovemeet.base.LocationComponent
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.hosts.ApiUrlHelper
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.BaseModule
import com.quavatro.ingkee.network.http.HttpRequestManager
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.common.plugin.model.BaseModel
import network.client.ApiResponse
import rx.Observable
import rx.Subscription
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ImComponent : BaseModule() {

    /**
     * Lets onLogout stop the keep-live stream. Each scheduleReportKeepLive call that passes the
     * login check replaces it.
     */
    private var reportSub: Subscription? = null

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        scheduleReportKeepLive()
        if (UserManager.ins().isLogin()) {
            syncStandby()
        }
    }

    override fun onLogin() {
        super.onLogin()
        scheduleReportKeepLive()
        syncStandby()
    }

    override fun onLogout() {
        super.onLogout()
        ImCenter.logout()
        reportSub?.unsubscribe()
    }

    /**
     * Synchronized so that ImCenter login followed by requestStandby from onAppReady and onLogin
     * cannot interleave between two callers.
     */
    @Synchronized
    private fun syncStandby() {
        Logger.log("ImComponent.onStandby()")
        ImCenter.login(UserManager.ins().getUid())
        ImCenter.requestStandby(null)
    }

    fun requestStrangers() {
        // Gender is logged as -1 when there is no current user or the user has no gender.
        Logger.log("ImComponent.onStrangers():${UserModelRepositoryGlue.forCurrentUser().getUser()?.gender ?: -1}")
        // last argument 0: no cache
        HttpRequestManager.get(IMStandbyParam(), ApiResponse(BaseModel::class.java), null, 0).subscribe(DefaultSubscriber("Request user standby error."))
    }

    private fun scheduleReportKeepLive() {
        if (!UserManager.ins().isLogin()) {
            return
        }

        // set while a keep-live report is in flight
        val reportInFlight = AtomicBoolean(false)
        // The first tick fires after 60 s, then every 60 s on the io scheduler. onBackpressureDrop
        // discards ticks that arrive while downstream cannot accept them.
        reportSub = Observable.interval(60000, 60000, TimeUnit.MILLISECONDS, Schedulers.io()).onBackpressureDrop().flatMap(Func1<Long, Observable<ApiResponse<String>>> { tick ->
            if (reportInFlight.get() && ApiUrlHelper.getInstance().isAppHostConfigured()) {
                // An empty observable sends nothing for this tick. This happens only while a
                // report is in flight and the app host is configured.
                return@Func1 Observable.empty()
            }

            // Passes tick + 1, so tick 0 is logged and sent as 1.
            reportKeepLive(tick + 1).doOnSubscribe(Action0 {
                // The flag is raised on subscribe and cleared on error or completion, so a later
                // tick can report again.
                reportInFlight.set(true)
            }).doOnError(Action1<Throwable> {
                reportInFlight.set(false)
            }).doOnCompleted(Action0 {
                reportInFlight.set(false)
            })
        }).subscribe(DefaultSubscriber("Report keep live error."))
    }

    private fun reportKeepLive(tick: Long): Observable<ApiResponse<String>> {
        Logger.log("IMComponent.reportKeepLive():$tick")
        // last argument 0: no cache
        return HttpRequestManager.get(KeepLiveParam().apply {
            // Each coordinate calls currentLocation() on its own and sends "0" when no location is
            // available.
            l_long = LocationComponent.currentLocation()?.longitude ?: "0"
            l_lati = LocationComponent.currentLocation()?.latitude ?: "0"
        }, ApiResponse(String::class.java), null, 0)
    }

    @RequestAnnotation(url = "/api/daily/keepalive", builder = InkeDefineUrlBuilder::class)
    class KeepLiveParam(var l_long: String = "0", var l_lati: String = "0", var liveid: String = "0") : ParamEntity()

    @RequestAnnotation(url = "/api/v2/message/recv_strangers", builder = InkeDefineUrlBuilder::class, isRetry = true)
    class IMStandbyParam(val id:String = UserManager.ins().getUid().toString()) : ParamEntity()
}
