package com.galleza.lovemeet.link

import app.core.common.account.user.UserManager

/**
 * The app's call state. Screens ask it before they start something a call would interrupt (an
 * alert over the screen, recording, the camera, another screen, a match): nothing may start while
 * a video call screen is open.
 */
object LinkAlertManager {

    val instance: LinkAlertManager
        get() = this

    /** No call holds the screen, the microphone or the camera. */
    val canShow: Boolean
        get() = isIdle()

    /** No call is ringing, waiting for an answer or linked. */
    fun isIdle(): Boolean = !VideoLinkOne2OneActivity.isShowing()

    fun canShowAlert(): Boolean = canShow

    fun canUseCamera(): Boolean = canShow

    fun canRecordVoice(): Boolean = canShow

    fun isAlertEnabled(): Boolean = canShow

    fun canNavigate(): Boolean = canShow

    fun checkLinkEnabled(): Boolean = canShow

    fun canMatch(): Boolean = canShow

    /** A call holds the screen now. */
    fun isLinking(): Boolean = !canShow

    /** Someone is signed in, so logging out or cancelling the account means something. */
    fun isLoggedIn(): Boolean = UserManager.ins().isLogin

    /** [action] is what a call would interrupt; no call screen calls it back. */
    fun request(action: () -> Unit) {}
}
