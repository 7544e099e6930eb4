/*
 * Keeps listeners per code and calls them on the reporting thread. A report with no listeners for
 * its code does nothing, and data is passed on as its toString, or as null.
 */
package app.framework.module.event

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** Errors the app reports by code, handed to the listeners of that code. */
class ErrorReporter {
    private val listeners = ConcurrentHashMap<Int, CopyOnWriteArrayList<ErrorListener>>()

    fun addListener(code: Int, listener: ErrorListener) {
        // addIfAbsent means a listener added twice is still called only once per report.
        listeners.getOrPut(code) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun removeListener(code: Int, listener: ErrorListener) {
        listeners[code]?.remove(listener)
    }

    fun report(code: Int, errorType: Int, level: Int, data: Any?) {
        listeners[code]?.forEach { it.onError(errorType, code, level, data?.toString()) }
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
