package app.common.core.store

import app.common.lib.base.utils.function.Supplier
import java.util.concurrent.ConcurrentHashMap

/** The app's services by name: each is made by its supplier when asked for. */
object ServiceStore {
    private val suppliers = ConcurrentHashMap<String, Supplier<*>>()

    @JvmStatic
    fun register(name: String, supplier: Supplier<*>) {
        suppliers[name] = supplier
    }

    /** The service registered under [name], null when none is. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(name: String): T? = suppliers[name]?.get() as T?
}
