/*
 * Contract for a showable view that accepts a dismiss listener lambda.
 */
package app.report

interface DialogView {
    fun setDismissListener(listener: () -> Unit)
    fun show()
}
