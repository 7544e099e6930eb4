/*
 * Adapts a Kotlin lambda to Runnable, running the block on each run call.
 */
package app.task.adapter

class InvokeRunnable(
    private val block: () -> Unit
) : Runnable {

    override fun run() {
        block()
    }
}
