/*
 * Wraps a Kotlin lambda as a Runnable that invokes it on each run().
 */
package app.discover

class FunctionRunnableAlt(val action: () -> Unit): Runnable {
    override fun run() {
        action.invoke()
    }
}
