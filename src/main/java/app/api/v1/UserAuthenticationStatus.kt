/*
 * Gson model pairing a status code with a nullable authentication photo.
 */
package app.api.v1

import com.google.gson.annotations.SerializedName

data class UserAuthenticationStatus(
    @SerializedName("status")
    var status: Int,

    @SerializedName("authentication_photo")
    var photo: String?
)
