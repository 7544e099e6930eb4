package com.galleza.lovemeet.link

/** The app's call state, as far as other screens may show themselves over it. */
object LinkAlertManager {

    val instance get() = this

    /** True while no call holds the screen; no call screen is built, so it is always idle. */
    fun canShowAlert(): Boolean = true

    /** The camera is free while no call holds it. */
    fun canUseCamera(): Boolean = canShowAlert()
}
