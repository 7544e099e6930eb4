/*
 * Sets the SslConfig socket factory, trust manager and hostname verifier on the builder, plus a
 * 10-second connect timeout and 20-second read and write timeouts, then builds the client.
 */
package network.client

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

fun create(
    builder: OkHttpClient.Builder,
    block: ((OkHttpClient.Builder) -> OkHttpClient?)?
): OkHttpClient {
    builder.apply {
        sslSocketFactory(
            SslConfig.sslContext().socketFactory,
            SslConfig.trustManager()
        )
        hostnameVerifier(SslConfig.hostnameVerifier())
        connectTimeout(10000, TimeUnit.MILLISECONDS)
        readTimeout(20000, TimeUnit.MILLISECONDS)
        writeTimeout(20000, TimeUnit.MILLISECONDS)
    }

    block?.let { lambda ->
        val okHttpClient = lambda(builder)
        // When block returns null, the configured builder is built instead.
        if (okHttpClient != null) {
            return okHttpClient
        }
    }
    return builder.build()
}
