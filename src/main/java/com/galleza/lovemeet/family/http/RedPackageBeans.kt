package com.galleza.lovemeet.family.http

import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import app.chatgroup.api.RedPackDrawInfo
import com.galleza.lovemeet.bean.GroupChatRedPackContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A red packet to send into family [liveId]'s group chat. */
class RedPackageSendParam(
    @SerializedName("liveid") val liveId: Int,
    @SerializedName("content") val content: GroupChatContent
)

/** The limits of one red packet: its gold, how many shares, and the gold of one share. */
class ApiChatGroupRedPackConfigBean(
    @SerializedName("max_gold") val maxGold: Int = 0,
    @SerializedName("max_num") val maxNum: Int = 0,
    @SerializedName("least_single_gold") val leastSingleGold: Int = 0,
    @SerializedName("most_single_gold") val mostSingleGold: Int = 0
)

/** The group chat message a sent red packet became. */
class ApiChatGroupRedPackSendBean(@SerializedName("msg") val msg: GroupChatBean? = null)

/** A red packet as the asker sees it: its state, a line about it, tips, and the shares taken. */
class ApiChatGroupRedPackInfoBean(
    @SerializedName("content") val content: GroupChatRedPackContent = GroupChatRedPackContent(),
    @SerializedName("info") val info: String = "",
    @SerializedName("tips") val tips: List<String>? = null,
    @SerializedName("records") val records: List<RedPackDrawInfo> = emptyList()
) : ProguardKeep
