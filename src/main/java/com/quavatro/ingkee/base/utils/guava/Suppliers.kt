package com.quavatro.ingkee.base.utils.guava

import app.common.lib.base.utils.function.Supplier

/** Supplier wrappers, as in Guava. */
object Suppliers {
    /** Asks [delegate] once, then gives the same value. */
    @JvmStatic
    fun <T> memoize(delegate: Supplier<T>): Supplier<T> {
        val value by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { delegate.get() }
        return Supplier { value }
    }

    /** One caller at a time. */
    @JvmStatic
    fun <T> synchronizedSupplier(delegate: Supplier<T>): Supplier<T> =
        Supplier { synchronized(delegate) { delegate.get() } }
}
