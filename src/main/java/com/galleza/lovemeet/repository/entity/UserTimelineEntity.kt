/*
 * Holds one timeline post as an ObjectBox entity whose content is stored as a String through
 * TimelineContentConverter, and carries the post across Parcels. Equality checks the base class
 * plus uid, postId and the counters, while the hash uses only uid and postId, so equal objects
 * hash alike. writeToParcel and CREATOR must keep the same field order.
 */
package com.galleza.lovemeet.repository.entity

import android.os.Parcel
import android.os.Parcelable
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import app.repository.entity.BaseModelEntity
import com.quavatro.ingkee.base.utils.ProguardKeep

@Entity
class UserTimelineEntity constructor(
    @Convert(converter = TimelineContentConverter::class, dbType = String::class)
    var content: TimelineContent? = null,
    var postId: String = "",
    var createTime: Long = 0L,
    var likeNum: Int = 0,
    var visitCount: Int = 0,
    var city: String = "",
    var commentNum: Int = 0,
    var likeStatus: Int = 0,
    var isDel: Int = 0
) : BaseModelEntity(), Cloneable, Parcelable,
    ProguardKeep {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other !is UserTimelineEntity -> false
            else -> {
                // createTime, content and isDel are left out, so two posts that differ only in
                // those fields count as equal.
                if (super.equals(other)) {
                    other.uid == uid && other.postId == postId &&
                            other.likeStatus == likeStatus && other.likeNum == likeNum &&
                            other.commentNum == commentNum &&
                            other.visitCount == visitCount && other.city == city
                } else {
                    false
                }
            }
        }
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + postId.hashCode()
        return result
    }

    override fun providerUnique(): String {
        // The key joins uid and postId with a colon, so uid 7 and post "a1" give "7:a1".
        return uid.toString() + ":" + postId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // A 1 or 0 flag comes first so that createFromParcel knows whether TimelineContent data
        // follows.
        if (content != null) {
            writeInt(1)
            content?.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        // uid is not written, so a copy rebuilt from the parcel keeps whatever the base
        // constructor sets.
        writeString(postId)
        writeLong(createTime)
        writeInt(likeNum)
        writeInt(visitCount)
        writeString(city)
        writeInt(commentNum)
        writeInt(likeStatus)
        writeInt(isDel)
    }

    companion object CREATOR : Parcelable.Creator<UserTimelineEntity> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Fields are read in exactly the order writeToParcel writes them, and the !! on both
            // strings throws if a null string is read.
            UserTimelineEntity(
                if (readInt() != 0) TimelineContent.CREATOR.createFromParcel(parcel) else null,
                readString()!!,
                readLong(),
                readInt(),
                readInt(),
                readString()!!,
                readInt(),
                readInt(),
                readInt()
            )
        }

        override fun newArray(size: Int): Array<UserTimelineEntity?> {
            return arrayOfNulls(size)
        }
    }
}
