/*
 * Holds one voice card as Gson reads it from the server's snake_case fields, and carries it
 * between Android components as a Parcelable. It can also be built from a VoiceCardBean by copying
 * each matching field. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so adding or moving a field means changing both in step. A string read back as null
 * becomes empty text.
 */
package com.galleza.lovemeet.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's voice card. */
class CardBean() : ProguardKeep, Parcelable {
    @SerializedName("card_id") var id: Int = 0
    var uid: Int = 0
    @SerializedName("tab_id") var tabId: Int = 0
    /**
     * A CardStatus.type value: 1 checking, 2 passed, 3 not passed, 4 deleted.
     */
    var status: Int = 0
    @SerializedName("is_like") var likeStatus: Int = 0
    @SerializedName("is_recommend") var isRecommend: Int = 0
    @SerializedName("voice_url") var voiceUrl: String = ""
    @SerializedName("background_id") var backgroundId: Int = 0
    /**
     * A BackgroundType.type value: 1 image, 2 video.
     */
    @SerializedName("background_type") var backgroundType: Int = 0
    @SerializedName("background_url") var backgroundUrl: String = ""
    @SerializedName("cover_url") var coverUrl: String = ""
    @SerializedName("drama_id") var dramaId: Int = 0

    constructor(card: VoiceCardBean) : this() {
        id = card.cardId
        uid = card.uid
        tabId = card.tabId
        status = card.status
        likeStatus = card.isLike
        isRecommend = card.isRecommend
        voiceUrl = card.voiceUrl
        backgroundId = card.backgroundId
        backgroundType = card.backgroundType
        backgroundUrl = card.backgroundUrl
        coverUrl = card.coverUrl
        dramaId = card.dramaId
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        uid = parcel.readInt()
        tabId = parcel.readInt()
        status = parcel.readInt()
        likeStatus = parcel.readInt()
        isRecommend = parcel.readInt()
        voiceUrl = parcel.readString() ?: ""
        backgroundId = parcel.readInt()
        backgroundType = parcel.readInt()
        backgroundUrl = parcel.readString() ?: ""
        coverUrl = parcel.readString() ?: ""
        dramaId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(uid)
        parcel.writeInt(tabId)
        parcel.writeInt(status)
        parcel.writeInt(likeStatus)
        parcel.writeInt(isRecommend)
        parcel.writeString(voiceUrl)
        parcel.writeInt(backgroundId)
        parcel.writeInt(backgroundType)
        parcel.writeString(backgroundUrl)
        parcel.writeString(coverUrl)
        parcel.writeInt(dramaId)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as CardBean's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<CardBean> {
        override fun createFromParcel(parcel: Parcel) = CardBean(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CardBean>(size)
    }
}
