/*
 * Gson request body for a tease-gift message.
 */
package app.api.v1

import com.galleza.lovemeet.bean.MessageType
import com.google.gson.annotations.SerializedName

/**
 * Only userId and missSendrpCheck are required; seqId is taken from the clock at construction, and
 * type and giftId default to TEASE_GIFT and 0.
 */
data class SendTeaseGiftMessageParam(
    @SerializedName("peer_id")
    val userId: Int,                                //userId [peer uid]
    @SerializedName("miss_sendrp_check")
    val missSendrpCheck: Int,
    @SerializedName("seq_id")
    val seqId: Long = System.currentTimeMillis(),   //seqId 消息seq_id，默认使用时间戳。
    @SerializedName("type")
    val type: Int = MessageType.TEASE_GIFT.value,                           //type 消息类型
    @SerializedName("gift_id")
    val giftId: Int = 0                             //giftId Optional。礼物id
)
