/*
 * A join applicant parsed from JSON that is also Parcelable, so it can be passed in Android
 * bundles.
 */
package com.galleza.lovemeet.family.http

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** One request to join a family: who asks. */
data class ApplyMemberBean(@SerializedName("user") val user: ApplyUser) : ProguardKeep, Parcelable {

    data class ApplyUser(
        @SerializedName("uid") val userId: Int = 0,
        @SerializedName("nick") val nick: String = "",
        @SerializedName("portrait") val portrait: String = "",
        @SerializedName("gender") val gender: Int = 0
    ) : ProguardKeep

    override fun describeContents() = 0

    /**
     * Writes the four ApplyUser fields flat, in the order createFromParcel reads them; changing
     * one order without the other mixes up the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(user.userId)
        parcel.writeString(user.nick)
        parcel.writeString(user.portrait)
        parcel.writeInt(user.gender)
    }

    companion object CREATOR : Parcelable.Creator<ApplyMemberBean> {
        /**
         * A string that reads back as null becomes empty.
         */
        override fun createFromParcel(parcel: Parcel) = ApplyMemberBean(
            ApplyUser(parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt()))

        override fun newArray(size: Int): Array<ApplyMemberBean?> = arrayOfNulls(size)
    }
}
