/*
 * Describes one timeline post's content: optional images, optional video, a type code and text. It
 * converts this content in two directions. toEntity copies it into the repository entity of the
 * same name, and the Parcelable code writes and reads it field by field. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same order: images flag, count, images, video flag,
 * video, type, text. Parcel reads are positional, so any change to one side shifts every later
 * read.
 */
package com.galleza.lovemeet.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TimelineContent(
        val images: List<TimelineImageContent>? = emptyList(),
        val video: TimelineVideoContent? = TimelineVideoContent(),
        val type: Int,
        val text: String
) : ProguardKeep, Parcelable {
    /**
     * Maps the nested images and video through their own toEntity, so a null image list or a null
     * video stays null in the entity rather than becoming empty.
     */
    fun toEntity(): com.galleza.lovemeet.repository.entity.TimelineContent {
        return com.galleza.lovemeet.repository.entity.TimelineContent(
                images?.map(TimelineImageContent::toEntity),
                video?.toEntity(),
                type,
                text
        )
    }


    override fun describeContents(): Int {
        return 0
    }

    // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many image records to read.
            // For example, two images write 1, then 2, then each image in turn.
            parcel.writeInt(images.size)
            images.forEach {
                it.writeToParcel(parcel, 0)
            }
        }

        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video.writeToParcel(parcel, 0)
        }

        parcel.writeInt(type)
        parcel.writeString(text)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineContent> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<TimelineContent> {
        override fun newArray(size: Int): Array<TimelineContent?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): TimelineContent {
            return TimelineContent(
                    images = if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        ArrayList<TimelineImageContent>(size).apply {
                            repeat(size) {
                                add(TimelineImageContent.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null,
                    video = if (parcel.readInt() != 0) {
                        TimelineVideoContent.CREATOR.createFromParcel(parcel)
                    } else null,
                    type = parcel.readInt(),
                    text = parcel.readString()
            )
        }

    }
}
