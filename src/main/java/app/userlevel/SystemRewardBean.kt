/*
 * Gson model for a reward message. Every field defaults to an empty string, so a no-argument
 * instance serves as the empty reward when parsing fails.
 */
package app.userlevel

import com.google.gson.annotations.SerializedName

data class SystemRewardBean(
        @SerializedName("redpack_id")
        val id: String = "",
        @SerializedName("title")
        val title: String = "",
        @SerializedName("desc")
        val desc: String = "",
        @SerializedName("value")
        val value: String = "",
        @SerializedName("currency_type")
        val currencyType: String = ""
)
