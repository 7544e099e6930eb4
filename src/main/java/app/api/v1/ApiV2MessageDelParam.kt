/*
 * Request body naming one message by its Long id plus sender and receiver Int ids, keyed msg_id,
 * send_id and receive_id for Gson.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName

data class ApiV2MessageDelParam(
    @SerializedName("msg_id")
    val msgId: Long,
    @SerializedName("send_id")
    val sendId: Int,
    @SerializedName("receive_id")
    val receiveId: Int
) {
    override fun toString(): String {
        return "ApiV2MessageDelParam(msgId=$msgId, sendId=$sendId, receiveId=$receiveId)"
    }
}
