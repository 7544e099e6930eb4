package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean
import app.api.v1.MessageV2Service
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

class DelMessageAction(private val strategy:MessageStrategy,private val message: MessageBean): Function0<Job> {
    override fun invoke(): Job {
        // DelMessageCallback runs only when the request succeeds; failures go to
        // DelMessageResultHandler, which shows a toast.
        return RetrofitManager.request(
            MessageV2Service::class.java,
            { it.deleteMessage(message) },
            DelMessageCallback(message, strategy),
            DelMessageResultHandler
        )
    }
}
