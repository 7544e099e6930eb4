package com.galleza.lovemeet.link

import app.base.framework.module.user.LoginListener

/** Ends a running match when the account signs out. */
class LoginStatusObserver : LoginListener() {
    override fun beforeLogout() {
        MatchManager.stopMatch()
    }
}
