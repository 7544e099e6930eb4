package base.net.http

import network.client.create
import okhttp3.OkHttpClient

object NetworkUtils {
    private val client by lazy { create(OkHttpClient.Builder(), null) }

    /** The app's shared HTTP client (its TLS and timeouts). */
    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client
}
