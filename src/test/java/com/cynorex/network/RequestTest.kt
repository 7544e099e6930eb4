package com.cynorex.network

import app.hosts.awaitMain
import app.network.ReportApi
import backend.BackendServer
import com.galleza.lovemeet.networkretrofit.BaseData
import com.galleza.lovemeet.networkretrofit.ReportEventParam
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.networkretrofit.apiReportEvent
import com.galleza.lovemeet.networkretrofit.eventParamOfPostTeaseClick
import app.hosts.ApiUrlHelper
import network.client.BackoffRetryPolicy
import network.client.NoRetryPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.http.GET
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RequestTest {

    interface Missing {
        @GET("api/nowhere")
        suspend fun get(): BaseModel<Any>
    }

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
    fun anAnswerWithAnErrorCodeGoesToFail() {
        var outcome: String? = null
        RetrofitManager.request(ReportApi::class.java, { it.reportEvent(ReportEventParam("", "test", BaseData())) },
            success = { outcome = "success" }, fail = { outcome = "fail ${it.code}" })
        awaitMain { outcome != null }
        assertEquals("fail 499", outcome)
    }

    @Test
    fun aFailedRequestWithoutRetriesGoesToTheErrorHandlerOnce() {
        val before = backend.log.count { it == "GET api/nowhere" }
        var error: Exception? = null
        var reqBack: Any? = "unset"
        RetrofitManager.request(Missing::class.java, { it.get() }, reqBack = { reqBack = it },
            errorHandler = { error = it }, retryStrategyClass = NoRetryPolicy::class.java)
        awaitMain { error != null }
        assertEquals(404, (error as HttpException).code())
        assertNull(reqBack)
        assertEquals(before + 1, backend.log.count { it == "GET api/nowhere" })
    }

    @Test
    fun backoffRetriesTwiceWithinThreeSecondsThenStops() {
        val policy = BackoffRetryPolicy<Any?>()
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
        assertTrue(upload.url!!.startsWith("http://" + backend.address() + "/files/image/"))
        assertFalse(UploadType.IMAGE.uploadSync(File.createTempFile("empty", ".jpg").path, null)!!.isSuccess)
    }
}
