package com.galleza.lovemeet.bean

import com.galleza.lovemeet.util.HighlightBean
import com.galleza.lovemeet.util.getGson
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel
import app.core.common.account.user.UserManager

/** The kinds of group chat message, by the "type" the server sends. */
enum class GroupChatMessageType(val value: Int) {
    TEXT(1),
    IMAGE(2),
    TIPS(3),
    ANNOUNCE(4),
    GIFT(5),
    LUCK_GIFT(6),
    RED_PACKAGE(7),
    RED_PACKAGE_TIP(8)
}

/** One message of a group chat; [content] holds its [GroupChatContent] as JSON. */
class GroupChatBean(
    @SerializedName("msgid")
    var msgId: Long = 0L,
    @SerializedName("type")
    var type: Int = GroupChatMessageType.TEXT.value,
    @SerializedName("content")
    var content: String = "",
    @SerializedName("sender")
    var sendUser: UserModel = UserModel(),
    @SerializedName("receiver")
    var receiverUser: UserModel = UserModel(),
    @SerializedName("create_time")
    var createTime: Long = 0L
) : ProguardKeep {

    /** A [MessageStatus] ordinal: a message of the caller's own is sending or failed until the server has it. */
    @Transient
    var messageStatus: Int = MessageStatus.NORMAL.ordinal

    /** Whether a time header shows above this message in the chat list. */
    @Transient
    var headerFlag: Boolean = false

    /** Taken down by the server ("chatgroup.delmsg"): the row shows it deleted. */
    @Transient
    var isIllegal: Boolean = false

    val chatContent: GroupChatContent
        get() = getGson().fromJson(content, GroupChatContent::class.java) ?: GroupChatContent()

    val isImage get() = type == GroupChatMessageType.IMAGE.value
    val isGift get() = type == GroupChatMessageType.GIFT.value
    val isLuckGift get() = type == GroupChatMessageType.LUCK_GIFT.value
    val isSentBySelf get() = sendUser.id == UserManager.ins().userId

    fun senderId() = sendUser.id
    fun receiverId() = receiverUser.id

    /** The line a conversation row shows for this message. */
    val descriptor: String
        get() = when (type) {
            GroupChatMessageType.TEXT.value -> chatContent.textContent.content
            GroupChatMessageType.IMAGE.value -> "[图片]"
            GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> "[礼物]"
            GroupChatMessageType.RED_PACKAGE.value -> "[红包]"
            else -> chatContent.tipsContent.content
        }
}

class GroupChatTextContent(
    @SerializedName("text")
    var content: String = "",
    @SerializedName("highlights")
    var highlights: List<HighlightBean> = emptyList()
) : ProguardKeep

class GroupChatImageContent(
    @SerializedName("url")
    var url: String = "",
    @SerializedName("local_url")
    var localUrl: String = ""
) : ProguardKeep

class GroupChatTipsContent(
    @SerializedName("text")
    var content: String = "",
    @SerializedName("highlights")
    var highlights: List<HighlightBean> = emptyList()
) : ProguardKeep

class GroupChatAnnounceContent(
    @SerializedName("text")
    var content: String = "",
    @SerializedName("highlights")
    var highlights: List<HighlightBean> = emptyList()
) : ProguardKeep

class GroupChatGiftSubRes(
    @SerializedName("bundle")
    val bundle: Int = 1
) : ProguardKeep

class GroupChatRedPackContent(
    @SerializedName("redpack_id")
    var redPackId: Long = 0L,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("golds")
    var golds: Int = 0,
    @SerializedName("nums")
    var nums: Int = 0,
    /** The greeting the packet shows. */
    @SerializedName("content")
    var content: String = "",
    /** 0 open to take, 1 taken by the asker, 2 all taken, 3 past its time. */
    @SerializedName("status")
    var status: Int = 0,
    /** Why the packet can't be taken, when it can't. */
    @SerializedName("status_content")
    var statusContent: String = "",
    /** The gold the asker took from it. */
    @SerializedName("earn_golds")
    var earnGolds: Int = 0
) : ProguardKeep {
    fun canGet() = status == 0
    fun hasGet() = status == 1
    fun isEmpty() = status == 2
    fun isPastDue() = status == 3
}

/** A mention: the user [uid] and the first and last index of its text. */
class RefsData(
    @SerializedName("uid")
    val uid: Int = 0,
    @SerializedName("range")
    val range: List<Int> = emptyList()
) : ProguardKeep
