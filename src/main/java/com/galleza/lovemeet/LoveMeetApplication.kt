package com.galleza.lovemeet

import android.app.Application
import app.network.monitor.NetworkStateMonitor
import app.route.HomeRoute
import app.route.HomeTabRoute
import com.galleza.lovemeet.base.AppStateComponent
import lib.base.common.core.utils.AppContext

class LoveMeetApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        registerActivityLifecycleCallbacks(AppStateComponent)
        RouterComponent.register(HomeRoute(), HomeTabRoute())
        NetworkStateMonitor.start(this)
    }
}
