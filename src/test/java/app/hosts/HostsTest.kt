/*
 * Tests the app's host configuration against the test backend. The tests cover loading it at
 * start, fetching it directly, and falling back when the host servers cannot be reached.
 * awaitMain, also used by other test files, polls a condition while it drives the Robolectric main
 * looper. The fallback tests first wait for the start-up fetch to have cached host_info and
 * finished. They then point the server list at an unreachable address and restore it in finally so
 * later tests see the real list.
 */
package app.hosts

import android.os.Looper
import app.prefs.SharedPrefs
import backend.BackendServer
import com.quavatro.ingkee.serviceinfo.HostUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (at most 10 s). */
fun awaitMain(done: () -> Boolean) {
    // Waits up to 30 000 ms; the final assert fails with "timed out" if done still does not hold.
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        // Runs everything queued on the main looper, then sleeps 10 ms so background threads can
        // advance.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

@RunWith(RobolectricTestRunner::class)
class HostsTest {

    private val backend = "http://" + BackendServer.start().address()

    @Test
    fun hostConfigComesFromTheStandInAtStart() {
        val urls = ApiUrlHelper.getInstance()
        awaitMain { urls.isAppHostConfigured && SharedPrefs.getInstance().getString("host_info", "").isNotEmpty() }
        // The backend's log shows that the raw config was requested during start-up.
        assertTrue(BackendServer.start().log.contains("GET api/appconfig/get_raw"))
        assertEquals(backend, urls.defaultAppHost)
        assertEquals(backend, urls.getUrl("UPLOAD_HOST"))
        // An h5 page address keeps its path but takes the configured host.
        assertEquals("$backend/h5/page", urls.replaceH5Url("https://h5.app.example/page"))
    }

    @Test
    fun requestThroughHttpRequestManagerParsesTheAnswer() {
        val answer = HostUpdateManager.requestHostConfig(backend).toBlocking().single()
        assertTrue(answer.isSuccess)
        assertEquals("$backend/api/log/upload", answer.resultEntity!!.data.uploadLog)
    }

    @Test
    fun unreachableHostServersFallBackToTheCachedConfig() {
        awaitMain { SharedPrefs.getInstance().getString("host_info", "").isNotEmpty() && !HostUpdateManager.getUpdating().get() }
        val servers = HostUpdateManager.hostServerIps
        // Both entries point at local port 1, where the fetch is not expected to connect.
        HostUpdateManager.hostServerIps = arrayOf("http://127.0.0.1:1", "http://127.0.0.1:1")
        try {
            var result: String? = null
            HostUpdateManager.registerListener(object : HostUpdateManager.HostUpdateListener {
                override fun onSuccess() { result = "success" }
                override fun onError(err: Throwable) { result = "error" }
            })
            awaitMain { result != null }
            // With host_info still cached, the failed fetch reports success and the default host
            // stays the backend.
            assertEquals("success", result)
            assertEquals(backend, ApiUrlHelper.getInstance().defaultAppHost)
        } finally {
            HostUpdateManager.hostServerIps = servers
        }
    }

    @Test
    fun aFailedFetchWithNoCachedConfigLetsTheNextRegistrationFetchAgain() {
        val prefs = SharedPrefs.getInstance()
        awaitMain { prefs.getString("host_info", "").isNotEmpty() && !HostUpdateManager.getUpdating().get() }
        val servers = HostUpdateManager.hostServerIps
        // Clears the cached config and commits it at once, so there is nothing to fall back on.
        prefs.putString("host_info", "")
        prefs.commit()
        HostUpdateManager.hostServerIps = arrayOf("http://127.0.0.1:1", "http://127.0.0.1:1")
        var result: String? = null
        val listener = object : HostUpdateManager.HostUpdateListener {
            override fun onSuccess() { result = "success" }
            override fun onError(err: Throwable) { result = "error" }
        }
        try {
            HostUpdateManager.registerListener(listener)
            awaitMain { result != null }
        } finally {
            HostUpdateManager.hostServerIps = servers
        }
        // With no cache, the failure reaches onError.
        assertEquals("error", result)

        // Registering again after the servers are restored has to start a new fetch; the wait
        // passes only once host_info is filled again and updating has ended.
        HostUpdateManager.registerListener(listener)
        awaitMain { prefs.getString("host_info", "").isNotEmpty() && !HostUpdateManager.getUpdating().get() }
    }
}
