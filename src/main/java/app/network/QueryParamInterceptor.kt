/*
 * Adds each entry from getAtomMap to every request's URL as a query parameter, calling the
 * supplier once per request; null values become empty strings.
 */
package app.network

import okhttp3.Interceptor
import okhttp3.Response

class QueryParamInterceptor(private val getAtomMap: () -> Map<String, Any?>): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlBuilder = request.url.newBuilder()
        getAtomMap.invoke().forEach {

            urlBuilder.addQueryParameter(it.key, it.value?.toString() ?: "")

        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build())
    }

}
