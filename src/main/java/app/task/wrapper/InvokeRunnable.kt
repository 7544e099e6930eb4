/*
 * Wraps a lambda as a Runnable that invokes it on every run.
 */
package app.task.wrapper

class InvokeRunnable(
    private val block: () -> Unit
) : Runnable {

    override fun run() {
        block()
    }
}
