/*
 * Starts the app by running one list of modules through each lifecycle step: attach, init, create
 * and, later, ready. The same list also hears every login and logout. Routes and route checks are
 * registered once the modules are created. Each step walks the modules in list order, so a module
 * can rely on the ones before it having finished that step.
 */
package com.galleza.lovemeet

import com.galleza.lovemeet.base.CacheComponent
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.framework.module.user.LoginListener
import app.component.ComponentCenter
import app.core.common.account.user.UserManager
import app.hosts.HostModule
import app.image.fresco.FrescoInitializer
import app.login.LoginComponent
import app.network.monitor.NetworkStateMonitor
import app.report.LogPushHandler
import app.repository.UserModuleInitializer
import app.route.H5Route
import app.route.HomeRoute
import app.route.HomeTabRoute
import app.route.MessageListRoute
import com.galleza.lovemeet.route.FamilyApplyListRoute
import com.galleza.lovemeet.route.FamilyDetailRoute
import com.galleza.lovemeet.route.GroupChatRoute
import com.galleza.lovemeet.route.ZMXYRoute
import app.shuzilm.ShuzilmManager
import app.oaid.OaidHelper
import app.track2.HeartbeatTracker
import app.update.AppUpdateInit
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.check.CompleteInfoCheckModule
import com.galleza.lovemeet.check.HostCheckModule
import com.galleza.lovemeet.check.LoginCheckModule
import com.microquation.linkedme.android.LinkedME
import com.quavatro.ingkee.conn.config.ConnConfigManager
import com.quavatro.ingkee.mechanism.BaseModule
import doraemon.component.DoraemonComponent
import com.quavatro.ingkee.mechanism.track.TrackModule
import lib.base.common.core.utils.AppContext
import push.component.PushComponent

open class LoveMeetApplication : Application() {

    /**
     * The order of this list is the order in which every step and every login or logout event
     * reaches the modules.
     */
    private val modules: List<BaseModule> = listOf(FrescoInitializer(), HostModule(), TrackModule(), PushComponent(), LogPushHandler(), ImComponent, LoginComponent(), UserModuleInitializer(), GiftResourceManager, AppUpdateInit(), ConnConfigManager, DoraemonComponent(), CacheComponent)

    protected val loginListener = object : LoginListener() {
        // Every module gets onLogin after a login, and onLogout before a logout completes.
        override fun afterLogin() = modules.forEach { it.onLogin() }
        override fun beforeLogout() = modules.forEach { it.onLogout() }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // AppContext is set before any module's onAppAttach runs, so modules can already reach it
        // there.
        AppContext.init(this)
        modules.forEach { it.onAppAttach(this) }
    }

    override fun onCreate() {
        super.onCreate()
        modules.forEach { it.onAppInit(this) }
        // All modules finish onAppInit before any of them starts onAppCreate.
        modules.forEach { it.onAppCreate(this) }
        // This is set only after every module has run onAppCreate.
        ComponentCenter.initialized = true
        LinkedME.getInstance(this)
        registerActivityLifecycleCallbacks(AppStateComponent)
        RouterComponent.register(HomeRoute(), HomeTabRoute(), H5Route(), FamilyApplyListRoute(), FamilyDetailRoute(), MessageListRoute(), GroupChatRoute(), ZMXYRoute())
        // The check modules are registered with the router after the routes themselves.
        RouterComponent.register(HostCheckModule(), LoginCheckModule(), CompleteInfoCheckModule())
        NetworkStateMonitor.start(this)
        ShuzilmManager.getInstance().start(this)
        OaidHelper.obtainOaid()
        HeartbeatTracker.getInstance().start()
        // The listener is added after the modules are created, so no login event reaches a module
        // that is not yet set up.
        UserManager.ins().addLoginListener(loginListener)
        // Posting to the main looper runs onAppReady only after onCreate has returned, once the
        // main thread takes its next message.
        Handler(Looper.getMainLooper()).post { modules.forEach { it.onAppReady(this) } }
    }
}
