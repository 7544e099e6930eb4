package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.http.ImService
import com.cynorex.network.BaseModel
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job

class DelMessageAction(private val strategy:MessageStrategy,private val message: MessageBean): Function0<Job> {
    override fun invoke(): Job {
        // strategy.delMessageSuccess runs only when the request succeeds; failures go to
        // DelMessageResultHandler, which shows a toast.
        return RetrofitManager.create<ImService, BaseModel<Any>>(
            Call = { delMessage(strategy.user.id, strategy.user2.id, message.msgId) },
            ResponseAction = { strategy.delMessageSuccess(message) },
            FailedHandleStrategy = DelMessageResultHandler
        )
    }
}
