package com.galleza.lovemeet.bean

import com.cynorex.message.entity.ConversationEntity
import com.galleza.lovemeet.util.getGson
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** Whom a conversation is with: a user, or the user's family group. */
enum class ConversationContactType(val value: Int) {
    NORMAL(1),
    FAMILY(2)
}

/** One conversation as the backend lists it; its JSON is the stored row's rawString. */
class ConversationBean : ProguardKeep {
    @SerializedName("version_id")
    val versionId: Long = 0

    @SerializedName("contact_type")
    val contactType: Int = ConversationContactType.NORMAL.value

    @SerializedName("contact_user")
    val contactUser: UserModel = UserModel()

    val stick: Int = 0
    val unread: Int = 0

    @SerializedName("is_del")
    val isDel: Boolean = false

    @SerializedName("sort_key")
    val sortKey: Long = 0

    @SerializedName("update_time")
    val updateTime: Int = 0

    @SerializedName("last_msg")
    val lastMessage: MessageBean? = null

    val userId: Long get() = contactUser.id.toLong()

    companion object {
        fun from(entity: ConversationEntity): ConversationBean = getGson().fromJson(entity.rawString, ConversationBean::class.java)
    }
}
