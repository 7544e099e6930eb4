/*
 * Builds the TLS settings from platform defaults. There is a single X509 trust manager from the
 * default factory, initialised with no key store so that the system's trusted certificates apply,
 * together with the default host name verifier.
 */
package network.client

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** TLS of the app's HTTP client: the platform's trusted certificates and host name check. */
object SslConfig {
    /**
     * Created on first use and then shared by trustManager() and by every context that
     * sslContext() builds.
     */
    private val trust: X509TrustManager by lazy {
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    fun trustManager(): X509TrustManager = trust
    /**
     * Each call makes a new context with no client key managers and the default random source.
     */
    fun sslContext(): SSLContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trust), null) }
    fun hostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
}
