/*
 * Adapts a Kotlin lambda to RxJava's Func1 by delegating call to it.
 */
package app.report

import rx.functions.Func1

class Func1Wrapper<T>(
    private val function: (T) -> Any?
) : Func1<T, Any?>{

    override fun call(value: T): Any? {
        return function.invoke(value)
    }
}
