/*
 * Wraps a Kotlin lambda as a Runnable that calls it on each run.
 */
package app.task.invoke

class InvokeRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
