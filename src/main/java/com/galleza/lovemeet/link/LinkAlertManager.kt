package com.galleza.lovemeet.link

/**
 * The app's call state. Screens ask it before they start something a call would interrupt
 * (recording, the camera). It is idle, and everything may start, unless a call is marked in
 * [calling].
 */
object LinkAlertManager {

    @Volatile
    var calling = false

    /** The action the screen that asked last has started: the one a call would interrupt. */
    private var request: (() -> Unit)? = null

    val instance: LinkAlertManager
        get() = this

    val canShow: Boolean
        get() = !calling

    fun canShowAlert(): Boolean = canShow

    fun canUseCamera(): Boolean = canShow

    fun request(action: () -> Unit) {
        request = action
    }
}
