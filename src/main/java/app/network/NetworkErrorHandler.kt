package app.network

import retrofit2.HttpException

/** A request's error handler that hands on the HTTP failure with its status code (null when no answer came). */
class NetworkErrorHandler(private val block: (NetworkError?) -> Unit) : (Exception) -> Unit {

    class NetworkError(val code: Int, val message: String?)

    override fun invoke(e: Exception) = block((e as? HttpException)?.let { NetworkError(it.code(), it.message()) })
}
