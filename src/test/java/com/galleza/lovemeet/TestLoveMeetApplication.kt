package com.galleza.lovemeet

import android.content.Context
import backend.BackendServer

/** The app as tests and the start command run it: with the stand-in backend up before the modules attach. */
class TestLoveMeetApplication : LoveMeetApplication() {
    override fun attachBaseContext(base: Context) {
        BackendServer.start()
        super.attachBaseContext(base)
    }
}
