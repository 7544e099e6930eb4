package com.galleza.lovemeet.repository.entity

import android.os.Parcel
import android.os.Parcelable
import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity

/** One photo of a user's album; it travels to the album viewer as a parcel. */
@Entity
class UserPhotoEntity : BaseModelEntity(), Parcelable {
    var url: String = ""
    var status: Int = 0
    var pos: Int = 0
    var key: String = ""

    /**
     * One row per photo of a user, e.g. "12:k7".
     */
    override fun providerUnique(): String = "$uid:$key"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeString(url)
        dest.writeInt(status)
        dest.writeInt(pos)
        dest.writeString(key)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserPhotoEntity> {
        override fun createFromParcel(source: Parcel): UserPhotoEntity = UserPhotoEntity().apply {
            uid = source.readInt()
            url = source.readString() ?: ""
            status = source.readInt()
            pos = source.readInt()
            key = source.readString() ?: ""
        }

        override fun newArray(size: Int): Array<UserPhotoEntity?> = arrayOfNulls(size)
    }
}
