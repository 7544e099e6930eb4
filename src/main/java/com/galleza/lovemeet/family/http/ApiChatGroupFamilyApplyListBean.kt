/*
 * Holds one page of family-group join applications, plus a paging cursor and a more-pages flag,
 * and packs it into a Parcel by hand. The CREATOR reads fields back in the exact order
 * writeToParcel writes them: list size, members, cursor, flag.
 */
package com.galleza.lovemeet.family.http

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFamilyApplyListBean(
        @SerializedName("list") val list: List<ApplyMemberBean>,
        @SerializedName("next_version_id") val nextVersionId:Long,
        @SerializedName("has_more") val hasMore:Int
): ProguardKeep, Parcelable{

      /**
       * Only exactly 1 counts as true, so 0, 2 or -1 all give false.
       */
      fun hasMore() = hasMore == 1


      override fun describeContents() = 0

      override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                  writeInt(list.size)
                  // Members carry no separators, so the size written first is what tells the
                  // reader where the member block ends.
                  list.forEach { it.writeToParcel(this, 0) }
                  writeLong(nextVersionId)
                  writeInt(hasMore)
            }
      }

      companion object CREATOR : Parcelable.Creator<ApiChatGroupFamilyApplyListBean> {
            override fun createFromParcel(parcel: Parcel): ApiChatGroupFamilyApplyListBean {
                  return with(parcel) {
                        // Reads the count, then that many members; a count of 0 gives an empty
                        // list.
                        val mList = mutableListOf<ApplyMemberBean>()
                        (0 until readInt()).forEach { mList.add(ApplyMemberBean.CREATOR.createFromParcel(this)) }
                        // Kotlin evaluates arguments left to right, so readLong and readInt follow
                        // the member block in write order.
                        ApiChatGroupFamilyApplyListBean(mList,
                                readLong(),
                                readInt())
                  }
            }

            override fun newArray(size: Int): Array<ApiChatGroupFamilyApplyListBean?> {
                  return arrayOfNulls(size)
            }
      }
}
