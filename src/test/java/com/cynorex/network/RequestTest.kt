package com.cynorex.network

import app.hosts.awaitMain
import backend.BackendServer
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.networkretrofit.apiReportEvent
import com.galleza.lovemeet.networkretrofit.eventParamOfPostTeaseClick
import app.hosts.ApiUrlHelper
import network.client.BackoffRetryPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RequestTest {

    private val backend = BackendServer.start()

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun requestThroughRetrofitManagerReachesTheStandIn() {
        val answer = apiReportEvent(eventParamOfPostTeaseClick("42"))
        awaitMain { answer.value != null }
        assertTrue(answer.value!!.isSuccess)
        assertTrue((answer.value!!.data as Map<*, *>)["id"] != null)
        assertTrue(backend.log.contains("POST api/event/report"))
    }

    @Test
    fun backoffRetriesTwiceWithinThreeSecondsThenStops() {
        val policy = BackoffRetryPolicy<Any?>()
        // Four calls are made: the first two must fall in 1..3 and the next two must be -1, which
        // ends retrying; a null error also gives -1.
        val delays = List(4) { policy.nextDelay(Exception()) }
        assertTrue(delays.take(2).all { it in 1..3 })
        assertEquals(listOf(-1, -1), delays.drop(2))
        assertEquals(-1, policy.delayFor(null))
    }

    @Test
    fun imageUploadGoesToTheUploadHost() {
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val upload = UploadType.IMAGE.uploadSync(file.path, null)!!
        assertTrue(upload.isSuccess)
        // The URL must start with the backend's own address and /files/image/, which shows that
        // the upload went to the host this server answers for.
        assertTrue(upload.url!!.startsWith("http://" + backend.address() + "/files/image/"))
    }
}
