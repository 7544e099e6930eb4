/*
 * Gson models for the public group chat calls, each field bound to its JSON key: group info,
 * page-numbered and versioned message fetches, mute status, keep-alive, new counts, online-user
 * pages and sends. GroupChatInfo is also Parcelable, and its writeToParcel and createFromParcel
 * must keep the same field order. Several answers carry has_more as an Int whose hasMore() is true
 * only for 1.
 */
package com.galleza.lovemeet.http

import android.os.Parcel
import android.os.Parcelable
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.RefsData
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A public group chat: its id, slot, title and the least seconds between two sends. */
class GroupChatInfo(
    @SerializedName("liveid")
    val liveId: Int = -1,
    @SerializedName("slot")
    val slot: Int = -1,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("send_interval")
    var sendInterval: Int = 0,
    /** Whether the caller enters this group for the first time. */
    @SerializedName("first")
    var first: Boolean = false
) : ProguardKeep, Parcelable {
    /**
     * Written as liveId, slot, title, sendInterval, first; createFromParcel reads in this order,
     * so adding a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(liveId)
        dest.writeInt(slot)
        dest.writeString(title)
        dest.writeInt(sendInterval)
        // first is stored as 1 or 0 and read back as true only for 1.
        dest.writeInt(if (first) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GroupChatInfo> {
        /**
         * Reads go straight into the constructor in write order; a null title comes back as an
         * empty string.
         */
        override fun createFromParcel(source: Parcel) = GroupChatInfo(source.readInt(), source.readInt(),
            source.readString() ?: "", source.readInt(), source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<GroupChatInfo>(size)
    }
}

class ApiChatGroupGroupsInfoBean(
    @SerializedName("groups")
    val groups: List<GroupChatInfo>? = null,
    @SerializedName("send_interval")
    val sendInterval: Int = 0
) : ProguardKeep

/**
 * Picks which messages of liveId come back by page number and limit.
 */
class ApiChatGroupFetchParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("page")
    val page: Int,
    @SerializedName("limit")
    val limit: Int
) : ProguardKeep

class ApiChatGroupFetchBean(
    @SerializedName("msgs")
    val msgs: List<GroupChatBean>? = null
) : ProguardKeep

/**
 * Fetches up to count messages from versionId in the given direction.
 */
class ApiChatGroupFetchRefParam(
    @SerializedName("count")
    val count: Int,
    @SerializedName("version_id")
    val versionId: Long,
    @SerializedName("direction")
    val direction: Int
) : ProguardKeep

class ApiChatGroupFetchRefBean(
    @SerializedName("msgs")
    val msgs: List<GroupChatBean> = emptyList(),
    @SerializedName("has_more")
    val hasMore: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}

/**
 * countdownTimestamp stays null when the answer carries no countdown.
 */
class ApiChatGroupForbidStatusBean(
    @SerializedName("is_forbid")
    val isForbid: Boolean = false,
    @SerializedName("countdown_timestamp")
    val countdownTimestamp: Int? = null
) : ProguardKeep

class ApiChatGroupKeepAliveHttpParam(
    @SerializedName("liveid")
    val liveId: Int
) : ProguardKeep

class ApiChatGroupNewRefCountBean(
    @SerializedName("count")
    val count: Int = 0
) : ProguardKeep

/**
 * version is 0 for the first page and the previous answer's versionId after that, as the receiver
 * picker pages it.
 */
class ApiChatGroupOnlineUsersParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("version")
    val version: Long,
    @SerializedName("condition_gender")
    val conditionGender: Int
) : ProguardKeep

class ApiChatGroupOnlineUsersBean(
    @SerializedName("list")
    val list: List<OnlineUserBean> = emptyList(),
    @SerializedName("version_id")
    val versionId: Long = 0L,
    @SerializedName("has_more")
    val hasMore: Int = 0
) : ProguardKeep {
    fun hasMore() = hasMore == 1
}

class ApiChatGroupSendParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("content")
    val content: GroupChatContent,
    @SerializedName("refs")
    val refs: List<RefsData>
) : ProguardKeep
