/*
 * Adapts a Kotlin lambda to Runnable; run invokes the stored action.
 */
package app.report

/**
 * 封装一个 runnable
 */
class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() = action.invoke()
}
