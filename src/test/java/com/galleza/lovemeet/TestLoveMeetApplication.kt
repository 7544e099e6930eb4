package com.galleza.lovemeet

import android.content.Context
import android.view.WindowManagerGlobal
import app.core.common.account.user.UserManager
import backend.BackendServer
import com.quavatro.meelivevideo.VideoEngine

/**
 * The app as tests and the start command run it: with the stand-in backend up before the modules
 * attach, and the media engine's native libraries counted as loaded (their stand-ins under stubs/
 * are on the class path). Each test makes a new Application while the account lives on, so a
 * finished one signs out (which stops the signed-in user's timers) and takes back the login
 * listeners it and its modules added as it was created, which would otherwise answer every later
 * sign-in and sign-out of the run again. It also closes the windows that its test left open, so
 * that an answer which comes after the test ends cannot lay out a screen of it while the next
 * test sets up, before that test's Application exists.
 */
class TestLoveMeetApplication : LoveMeetApplication() {
    @Suppress("UNCHECKED_CAST")
    private val loginListeners = UserManager::class.java.getDeclaredField("loginListeners")
        .apply { isAccessible = true }.get(UserManager.ins()) as MutableList<Any?>
    private var ownListeners = listOf<Any?>()

    override fun attachBaseContext(base: Context) {
        BackendServer.start()
        VideoEngine.isLibsLoaded = true
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        val before = loginListeners.toList()
        super.onCreate()
        ownListeners = loginListeners - before
    }

    override fun onTerminate() {
        UserManager.ins().logout()
        loginListeners.removeAll(ownListeners)
        WindowManagerGlobal.getInstance().run { windowViews.forEach { removeView(it, true) } }
        super.onTerminate()
    }
}
