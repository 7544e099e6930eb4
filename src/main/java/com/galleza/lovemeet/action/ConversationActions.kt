package com.galleza.lovemeet.action

import app.api.v1.MessageV2Service
import app.chatgroup.api.FamilyService
import com.cynorex.network.RetrofitManager
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.bean.ConversationContactType
import com.galleza.lovemeet.http.ApiV2MessageStickParam
import com.galleza.lovemeet.http.MessageSessionParam
import com.galleza.lovemeet.util.toJson3
import com.quavatro.ingkee.common.plugin.model.UserModel
import org.json.JSONObject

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

/** Marks the conversation with userId read; the list syncs its cleared count. */
fun readConversation(userId: Int) {
    RetrofitManager.request(MessageV2Service::class.java, { it.cleanUnread(MessageSessionParam(userId)) }, {
        ImCenter.refresh(null)
    })
}

/** Brings the family row in line with the caller's family: its name and portrait, none once the caller is in no family. */
fun updateFamilyConversation() {
    RetrofitManager.request(FamilyService::class.java, { it.getSelfFamily(1) }, { result ->
        val family = result.data?.family?.takeIf { it.fid > 0 }
        if (family == null) {
            ImCenter.removeConversation("family")
            return@request
        }
        ImCenter.updateConversation("family") {
            it.conversationType = ConversationContactType.FAMILY.value
            val contact = UserModel().apply { id = family.fid; nick = family.name; portrait = family.portrait }
            it.rawString = mapOf("contact_type" to it.conversationType, "contact_user" to contact, "family_info" to family).toJson3()
        }
    })
}

/** Marks the family row read. */
fun readFamilyConversation() {
    ImCenter.updateConversation("family") {
        it.rawString = JSONObject(it.rawString.ifBlank { "{}" }).put("unread", 0).toString()
    }
}
