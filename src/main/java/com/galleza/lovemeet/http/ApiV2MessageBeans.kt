package com.galleza.lovemeet.http

import com.galleza.lovemeet.bean.MessageBean
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** Which way a fetch pages from its version id: newer (FORWORD) or older (BACKWORD). */
enum class MessageFetchType(val value: Int) {
    FORWORD(0),
    BACKWORD(1)
}

open class ApiV2MessageBaseBean : ProguardKeep {
    @SerializedName("dm_error")
    var errorCode: Int = 0

    @SerializedName("error_msg")
    var errorMsg: String? = null

    val code get() = errorCode
    val isCodeOk get() = errorCode == 0
}

class ApiV2MessageFetchBean : ApiV2MessageBaseBean() {
    val msgs: List<MessageBean> = emptyList()
}

/** One page of conversations; each chat is kept as the JSON the backend sent. */
class ApiV2MessageListBean : ApiV2MessageBaseBean() {
    val chats: List<JsonObject> = emptyList()

    @SerializedName("has_more")
    val hasMore: Int = 0

    @SerializedName("next_version_id")
    val nextVersionId: Long = 0

    fun hasMore() = hasMore == 1
}

/** The answer to a sent message; the animations are for red packets and tease gifts. */
class ApiV2MessageSendBean : ApiV2MessageBaseBean() {
    @SerializedName("show_rp_animate")
    val showRpAnimate: Int = 0

    @SerializedName("show_tease_gift_animate")
    val showTeaseGiftAnimate: String? = null
}
