/*
 * Holds one user level change event that Gson maps from JSON. Each property reads a differently
 * named JSON key, and a bean built without arguments gets the defaults shown.
 */
package app.userlevel

import com.google.gson.annotations.SerializedName

data class UserLevelChangeBean(
    @SerializedName("userid") val userId: Int = 0,
    @SerializedName("tp") val type: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("portrait") val avatar: String = "",
    @SerializedName("level") val level : Int = 1,
    @SerializedName("level_title") val levelTitle : String = ""
)
