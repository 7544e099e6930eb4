/*
 * Declares a listener contract with paired start and stop calls.
 */
package app.contract

interface GiftComboListener {
    fun start()
    fun stop()
}
