/*
 * Shared list of predicates. matchesAny runs every one on the value without stopping early and
 * reports whether any returned true.
 */
package network.client

object InterceptorRegistry {
   val interceptors = ArrayList<Function1<*, Boolean>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> matchesAny(value:T):Boolean {
        var anyMatched = false
        for (interceptor in interceptors) {
            if ((interceptor as (T) -> Boolean)(value)) {
                anyMatched = true
            }
        }
        return anyMatched
    }
}
