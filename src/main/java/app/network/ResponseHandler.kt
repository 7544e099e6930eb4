package app.network

/** Called with a request's answer (null when none arrived) once the request has ended. */
fun interface ResponseHandler<in T> {
    fun handle(response: T)
}
