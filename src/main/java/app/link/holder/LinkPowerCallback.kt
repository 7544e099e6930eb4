/*
 * Extends ILinkCallback with a nullable power update and a reset signal.
 */
package app.link.holder

interface LinkPowerCallback : ILinkCallback {
    fun onPowerChange(power: Int?)

    fun onReset()
}
