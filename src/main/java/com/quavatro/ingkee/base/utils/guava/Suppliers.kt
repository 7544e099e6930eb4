package com.quavatro.ingkee.base.utils.guava

import app.common.lib.base.utils.function.Supplier2

/** Supplier wrappers, as in Guava. */
object Suppliers {
    /** Asks [delegate] once, then gives the same value. */
    @JvmStatic
    fun <T> memoize(delegate: Supplier2<T>): Supplier2<T> {
        val value by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { delegate.get() }
        return Supplier2 { value }
    }

    /** One caller at a time. */
    @JvmStatic
    fun <T> synchronizedSupplier(delegate: Supplier2<T>): Supplier2<T> =
        Supplier2 { synchronized(delegate) { delegate.get() } }
}
