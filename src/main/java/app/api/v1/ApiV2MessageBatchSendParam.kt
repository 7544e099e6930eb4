/*
 * Request body listing peer user ids, which Gson writes as a JSON array under peer_ids.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName

data class ApiV2MessageBatchSendParam(
    @SerializedName("peer_ids")
    val userIds: List<Int>
) {
    override fun toString(): String {
        return "ApiV2MessageBatchSendParam(userIds=$userIds)"
    }
}
