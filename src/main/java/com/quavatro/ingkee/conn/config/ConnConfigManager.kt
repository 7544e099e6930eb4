package com.quavatro.ingkee.conn.config

import android.app.Application
import app.conn.JsonEventHandler
import app.conn.host.ConnTimeouts
import app.conn.host.HostRegistry
import app.conn.host.SaUrls
import app.conn.host.UaHost
import app.conn.setup.ConnInitializer
import app.core.common.account.user.UserManager
import app.user.data.SocialRepository
import app.userlevel.FansCountConnObserver
import app.userlevel.IntimacyConnObserver
import app.userlevel.UserCharmLevelConnObserver
import app.userlevel.UserLevelChangeBean
import app.userlevel.UserRichLevelConnObserver
import app.report.QueueDialogBean
import com.galleza.lovemeet.DialogQueueManager
import com.galleza.lovemeet.view.UserLevelUpdateDialog
import kotlinx.coroutines.CompletableDeferred
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.ingkee.mechanism.BaseModule
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.HttpRequestManager
import com.quavatro.ingkee.network.http.param.ParamEntity
import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import network.client.ApiResponse
import rx.schedulers.Schedulers

/**
 * Starts the long connection with the app and keeps its settings: asks the backend for them at
 * start, at each login and whenever a host list is found empty. Applying them sets the connection
 * up again for the signed-in user; a logout sets it up again without one, which closes it. The
 * signed-in user's observers of what is pushed to them (new fans, intimacy, a new charm or tycoon level) are joined here.
 */
object ConnConfigManager : BaseModule() {

    /** The signed-in user's handlers of what is pushed to them: made at login, dropped at logout. */
    private val userObservers = mutableListOf<JsonEventHandler>()

    override fun onAppCreate(application: Application) {
        ConnInitializer.registerAll()
        requestConfig()
        if (UserManager.ins().isLogin) {
            observeUser()
        }
    }

    override fun onLogin() {
        requestConfig()
        observeUser()
    }

    override fun onLogout() {
        dropObservers()
        ConnInitializer.registerSaConn()
    }

    @Synchronized
    private fun observeUser() {
        dropObservers()
        userObservers += FansCountConnObserver { SocialRepository.friendNewNum.value = it }
        userObservers += IntimacyConnObserver { tid, _, _ -> UserModelRepositoryGlue.forCurrentUser().intimacy(tid) }
        userObservers += UserCharmLevelConnObserver(::showLevelUpdate)
        userObservers += UserRichLevelConnObserver(::showLevelUpdate)
    }

    /** A new charm or tycoon level is shown in the dialog queue over the top screen. */
    private fun showLevelUpdate(bean: UserLevelChangeBean) {
        DialogQueueManager.enqueue(QueueDialogBean(0) { activity, _ -> CompletableDeferred(UserLevelUpdateDialog(activity, bean)) })
    }

    @Synchronized
    private fun dropObservers() {
        userObservers.forEach { it.unsubscribe() }
        userObservers.clear()
    }

    @JvmStatic
    fun requestConfig() {
        HttpRequestManager.request(ConnConfigParam(), ApiResponse(ConnConfig::class.java), null, 0)
            .subscribeOn(Schedulers.io())
            .doOnNext { response ->
                val config = response.resultEntity
                if (response.isSuccess && config != null) {
                    apply(config)
                }
            }
            .subscribe(DefaultSubscriber("request conn config failed"))
    }

    private fun apply(config: ConnConfig) {
        UaHost.updateHosts(config.ua_hosts.orEmpty().mapNotNull { UaHost.uaHostList.parseHost(it) })
        HostRegistry.updateHosts(config.sa_hosts.orEmpty().mapValues { (slot, hosts) ->
            hosts.mapNotNull { HostRegistry.getHostList(slot).parseHost(it) }
        })
        SaUrls.applyConfig(config)
        // last: it sets the connection up again with the hosts and addresses above
        ConnTimeouts.applyConfig(config)
    }

    @RequestAnnotation(url = "/api/conn/config")
    class ConnConfigParam : ParamEntity()
}
