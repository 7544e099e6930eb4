package com.galleza.lovemeet.model

import com.cynorex.message.entity.ConversationEntity
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.bean.ConversationContactType
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.toJson3
import com.google.gson.JsonObject

/**
 * The backend's conversations to stored rows: a user's conversation is keyed by the user's id,
 * the family one by "family"; the row keeps the conversation's JSON.
 */
object ConversationConverter {
    fun toBean(chat: JsonObject): ConversationBean = getGson().fromJson(chat, ConversationBean::class.java)

    fun toEntity(bean: ConversationBean): ConversationEntity = ConversationEntity().apply {
        conversationKey = if (bean.contactType == ConversationContactType.FAMILY.value) "family" else bean.contactUser.id.toString()
        versionId = bean.versionId
        conversationSortKey = bean.sortKey
        conversationType = bean.contactType
        unread = bean.unread
        updateTime = bean.updateTime
        rawString = bean.toJson3()
        lastMessage.target = bean.lastMessage?.toEntity()
    }

    fun parseEntity(chat: JsonObject): ConversationEntity = toEntity(toBean(chat))
}
