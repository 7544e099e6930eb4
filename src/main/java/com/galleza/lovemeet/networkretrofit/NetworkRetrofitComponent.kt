package com.galleza.lovemeet.networkretrofit

/** Sorts a request's answer into success or failure. */
object NetworkRetrofitComponent {

    /** An answer that arrived and passes [check] goes to [success]; any other (or none) to [fail]. */
    fun <T> ensure(result: T?, check: (T?) -> Boolean, success: (T) -> Unit, fail: (T?) -> Unit) {
        if (result != null && check(result)) success(result) else fail(result)
    }
}
