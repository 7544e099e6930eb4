package lib.base.common.network.http

import rx.functions.Func1

/** Turns an error of a chain into a value, to go on with. */
abstract class ErrorFunc<T> : Func1<Throwable, T> {
    abstract fun handleError(throwable: Throwable): T

    override fun call(t: Throwable): T = handleError(t)
}
