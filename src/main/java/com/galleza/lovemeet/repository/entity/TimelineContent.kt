/*
 * Post content that can be parcelled: a list of TimelineImageContent, an optional
 * TimelineVideoContent, a type and text. Each class writes its fields in a fixed order, and its
 * CREATOR reads them back in that same order, so changing one side alone breaks unparcelling.
 * Strings that read back as null become empty strings.
 */
package com.galleza.lovemeet.repository.entity

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

/** What a stored post shows: its images or its video (by type), and its text. */
class TimelineContent(
    val images: List<TimelineImageContent>? = emptyList(),
    val video: TimelineVideoContent? = null,
    val type: Int = 0,
    val text: String = ""
) : ProguardKeep, Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeTypedList writes a null list as length -1, and createTypedArrayList then returns
        // null, which the nullable images accepts.
        parcel.writeTypedList(images)
        // A null video is written as a null parcelable and read back as null.
        parcel.writeParcelable(video, flags)
        parcel.writeInt(type)
        parcel.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimelineContent> {
            // Reads in the order writeToParcel wrote: images, video, type, text.
            override fun createFromParcel(parcel: Parcel) = TimelineContent(
                parcel.createTypedArrayList(TimelineImageContent.CREATOR),
                parcel.readParcelable(TimelineVideoContent::class.java.classLoader),
                parcel.readInt(),
                parcel.readString() ?: ""
            )

            override fun newArray(size: Int) = arrayOfNulls<TimelineContent>(size)
        }
    }
}

class TimelineImageContent(val url: String = "") : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(url)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimelineImageContent> {
            override fun createFromParcel(parcel: Parcel) = TimelineImageContent(parcel.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<TimelineImageContent>(size)
        }
    }
}

class TimelineVideoContent(val url: String = "", val cover: String = "") : ProguardKeep, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(cover)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimelineVideoContent> {
            // url first, then cover, as writeToParcel wrote them.
            override fun createFromParcel(parcel: Parcel) =
                TimelineVideoContent(parcel.readString() ?: "", parcel.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<TimelineVideoContent>(size)
        }
    }
}
