/*
 * Two-method callback interface; implementers react to the cancel and confirm outcomes.
 */
package app.report

interface ConfirmCallback{
    fun onCancel()
    fun onConfirm()
}
