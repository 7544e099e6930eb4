/*
 * Runnable whose run invokes the given no-argument lambda on each call.
 */
package app.report

/**
 * invoke Runnable
 */
class InvokeTask(private val action: () -> Unit) : Runnable {
    override fun run() = action.invoke()
}
