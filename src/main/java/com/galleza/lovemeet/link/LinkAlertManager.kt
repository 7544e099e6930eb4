package com.galleza.lovemeet.link

import app.core.common.account.user.UserManager

/**
 * The app's call state. Screens ask it before they start something a call would interrupt (an
 * alert over the screen, recording, the camera). No call screen is in the build, so no call ever
 * holds them: it stays idle and everything may start.
 */
object LinkAlertManager {

    val instance: LinkAlertManager
        get() = this

    /** No call holds the screen, the microphone or the camera. */
    val canShow: Boolean
        get() = true

    fun canShowAlert(): Boolean = canShow

    fun canUseCamera(): Boolean = canShow

    /** A call holds the screen now. */
    fun isLinking(): Boolean = !canShow

    /** Someone is signed in, so logging out or cancelling the account means something. */
    fun isLoggedIn(): Boolean = UserManager.ins().isLogin

    /** [action] is what a call would interrupt; with no call screens, none does. */
    fun request(action: () -> Unit) {}
}
