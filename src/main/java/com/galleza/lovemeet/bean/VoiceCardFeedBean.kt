/*
 * Makes a voice card feed item, as parsed from JSON, passable between screens in a Parcel.
 * writeToParcel and the Parcel constructor walk the same nine fields in the same order. The
 * nullable Int fields go through writeValue and readValue so that a null survives the trip, while
 * backgroundType is written as a plain int.
 */
package com.galleza.lovemeet.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** One card of the voice card feed with its author. */
class VoiceCardFeedBean() : ProguardKeep, Parcelable {
    @SerializedName("card_id") var id: Int? = null
    var uid: Int? = null
    var user: UserModel? = null
    @SerializedName("voice_url") var voiceUrl: String = ""
    @SerializedName("background_id") var backgroundId: Int? = null
    @SerializedName("background_type") var backgroundType: Int = 0
    @SerializedName("background_url") var backgroundUrl: String = ""
    @SerializedName("cover_url") var coverUrl: String = ""
    @SerializedName("drama_id") var dramaId: Int? = null

    constructor(parcel: Parcel) : this() {
        // readValue gives back the boxed Integer or null that writeValue stored, so the cast keeps
        // a missing id as null.
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        uid = parcel.readValue(Int::class.java.classLoader) as Int?
        user = parcel.readParcelable(UserModel::class.java.classLoader)
        // readString can return null; the empty-string fallback keeps the non-null field valid.
        voiceUrl = parcel.readString() ?: ""
        backgroundId = parcel.readValue(Int::class.java.classLoader) as Int?
        backgroundType = parcel.readInt()
        backgroundUrl = parcel.readString() ?: ""
        coverUrl = parcel.readString() ?: ""
        dramaId = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * Adding or reordering a field here needs the same change in the Parcel constructor, or every
     * later read picks up the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(uid)
        parcel.writeParcelable(user, flags)
        parcel.writeString(voiceUrl)
        parcel.writeValue(backgroundId)
        parcel.writeInt(backgroundType)
        parcel.writeString(backgroundUrl)
        parcel.writeString(coverUrl)
        parcel.writeValue(dramaId)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up on
     * Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<VoiceCardFeedBean> {
        override fun createFromParcel(parcel: Parcel) = VoiceCardFeedBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<VoiceCardFeedBean>(size)
    }
}

/** A page of the feed and the filter it was made with (-1 for any). */
class VoiceCardFeedFeedBean(
    @SerializedName("voice_feeds") val voiceFeeds: List<VoiceCardFeedBean>? = null,
    val gender: Int? = null,
    val timbre: Int? = null
) : ProguardKeep
