package com.galleza.lovemeet.bean

import app.core.common.account.user.UserManager
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.galleza.lovemeet.util.toJson3
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One message of a one-to-one chat, as the backend sends it and as it is stored (its JSON is the
 * stored row's rawString). contactUserId is the other side of the chat; times are in seconds.
 */
data class MessageBean(
    @SerializedName("sender")
    val senderUserId: Int = 0,
    @SerializedName("receiver")
    val receiverUserId: Int = 0,
    @SerializedName("contact_uid")
    val contactUserId: Int = 0,
    @SerializedName("msgid")
    val msgId: Long = 0,
    val type: Int = 0,
    @SerializedName("has_read")
    var hasRead: Int = 0,
    val content: IMMessageContent = IMMessageContent(),
    @SerializedName("create_time")
    val createTime: Int = 0,
    @SerializedName("update_time")
    val updateTime: Int = 0,
    var messageStatus: Int = MessageStatus.NORMAL.ordinal,
    @SerializedName("version_id")
    val versionId: Long = 0,
    @SerializedName("sort_key")
    val sortKey: Long = 0,
    @SerializedName("is_del")
    val isDel: Boolean = false,
    @SerializedName("is_illegal")
    val isIllegal: Boolean = false
) : ProguardKeep {

    /** Whether a time header shows above this message in the chat list. */
    @Transient
    var headerFlag: Boolean = false

    /** The state of a tease gift message, which picks its icon. */
    @SerializedName("financial_flag")
    var financialFlag: Int = 0

    val isSender get() = senderUserId == UserManager.ins().uid

    val isImage get() = type == MessageType.IMAGE.value

    fun hasRead() = hasRead == 1

    /** The searchable text of a text message; null for other kinds. */
    fun toSearch(): SearchEntity? = if (type != MessageType.TEXT.value) null else SearchEntity().also {
        it.messageId = msgId
        it.content = content.text_content.content
    }

    fun toEntity() = MessageEntity().also {
        it.messageId = msgId
        it.versionId = versionId
        it.messageSortKey = sortKey
        it.rawString = toJson3()
    }
}
