package com.galleza.lovemeet.action

import app.api.v1.MessageV2Service
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.http.ApiV2MessageStickParam
import com.galleza.lovemeet.http.MessageSessionParam

// What the conversation list does to its conversations: each asks the backend first, then
// brings the stored conversations in line.

/** Pins (1) or unpins (0) the conversation; the list syncs its new place. */
fun stickConversationOrNot(bean: ConversationBean, stick: Int) {
    RetrofitManager.request(MessageV2Service::class.java, { it.stickSession(ApiV2MessageStickParam(bean.userId.toInt(), stick)) }, {
        ImCenter.refresh(null)
    })
}

/** Deletes the conversation with userId, then calls back. */
fun delConversation(userId: Long, callback: () -> Unit) {
    RetrofitManager.request(MessageV2Service::class.java, { it.deleteSession(MessageSessionParam(userId.toInt())) }, {
        ImCenter.removeConversation(userId.toString())
        callback()
    })
}

fun delAllConversations() {
    RetrofitManager.request(MessageV2Service::class.java, { it.deleteAllSessionsList() }, {
        ImCenter.removeAllConversations()
    })
}

/** Marks every message read; the list syncs the cleared counts. */
fun clearAllUnReadMessages() {
    RetrofitManager.request(MessageV2Service::class.java, { it.cleanAllUnreadList() }, {
        ImCenter.refresh(null)
    })
}
