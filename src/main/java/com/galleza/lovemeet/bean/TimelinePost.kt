/*
 * Lets a post and its author travel between screens in a Parcel. The post bean writes its own
 * fields first, then the author, then the greet flag, and the creator reads them back in that same
 * order.
 */
package com.galleza.lovemeet.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/** A post with its author as the feeds send them; [greed] is 1 once the viewer has greeted the author. */
class TimelinePost(val post: TimelinePostBean, val user: UserModel?) : ProguardKeep, Parcelable {

    @SerializedName("greet")
    var greed: Int = 0

    override fun describeContents(): Int = 0

    /**
     * Field order here must match createFromParcel exactly: post fields, then user, then greed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        post.writeToParcel(parcel, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeInt(greed)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimelinePost> {
            // greed is not a constructor parameter, so it is set after construction; it must be
            // the last value read, as it is the last one written.
            override fun createFromParcel(parcel: Parcel) = TimelinePost(
                TimelinePostBean.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(UserModel::class.java.classLoader)
            ).also { it.greed = parcel.readInt() }

            override fun newArray(size: Int) = arrayOfNulls<TimelinePost>(size)
        }
    }
}
