package com.galleza.lovemeet.link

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

    /** [action] is what a call would interrupt; with no call screens, none does. */
    fun request(action: () -> Unit) {}
}
