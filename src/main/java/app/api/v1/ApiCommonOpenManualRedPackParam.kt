/*
 * Request body holding one red pack id, which Gson serializes under the key redpack_id.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName

data class ApiCommonOpenManualRedPackParam(
    @SerializedName("redpack_id") val redPackId: String
) {
    override fun toString(): String {
        return "ApiCommonOpenManualRedPackParam(redPackId=$redPackId)"
    }
}
