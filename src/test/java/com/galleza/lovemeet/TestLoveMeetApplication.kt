package com.galleza.lovemeet

import android.content.Context
import app.core.common.account.user.UserManager
import backend.BackendServer

/**
 * The app as tests and the start command run it: with the stand-in backend up before the modules
 * attach. Each test makes a new Application while the account lives on, so a finished one stops
 * listening for logins.
 */
class TestLoveMeetApplication : LoveMeetApplication() {
    override fun attachBaseContext(base: Context) {
        BackendServer.start()
        super.attachBaseContext(base)
    }

    override fun onTerminate() {
        UserManager.ins().removeLoginListener(loginListener)
        super.onTerminate()
    }
}
