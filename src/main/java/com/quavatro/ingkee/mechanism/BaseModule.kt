package com.quavatro.ingkee.mechanism

import android.app.Application
import android.content.Context

/**
 * A part of the app that the Application starts. Its hooks run in this order: attach (in
 * attachBaseContext), init and create (in onCreate), ready (once the main thread is free);
 * then login and logout as the account changes, resume and pause as the app comes to the
 * foreground or leaves it, and heartbeat while it runs.
 */
abstract class BaseModule {
    open fun onAppAttach(context: Context) {}
    open fun onAppInit(application: Application) {}
    open fun onAppCreate(application: Application) = onCreate(application)
    open fun onCreate(application: Application) {}
    open fun onAppReady(application: Application) {}
    open fun onLogin() {}
    open fun onLogout() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onHeartbeat() {}
    open fun onDestroy() {}
}

typealias ComponentLifeCycle = BaseModule
