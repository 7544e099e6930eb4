/*
 * Gson model holding peer ids under peer_ids and an animation string under send_gift_animate;
 * toString prints both fields.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName

data class ApiV2MessageBatchSendBean(
    @SerializedName("peer_ids")
    var userIds: List<Int>,
    @SerializedName("send_gift_animate")
    var sendGiftAnimate: String,
) {
    override fun toString(): String {
        return "ApiV2MessageBatchSendBean(userIds=$userIds, sendGiftAnimate=$sendGiftAnimate)"
    }
}
