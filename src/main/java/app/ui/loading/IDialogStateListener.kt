/*
 * Receives a state as a plain Int; the companion object is empty.
 */
package app.ui.loading

interface IDialogStateListener {
    fun onState(state: Int)

    companion object
}
