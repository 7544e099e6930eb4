/*
 * Holds one timeline post as parsed by Gson from the snake_case keys. It is passed between
 * components as a Parcel and converted to a UserTimelineEntity for storage, with helpers that pick
 * the cover, image list and display time.
 */
package com.galleza.lovemeet.bean

import android.os.Parcel
import android.os.Parcelable
import com.quavatro.ingkee.logger.Logger
import app.common.util.DefaultDateFormatter
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.util.MediaType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.util.Date

data class TimelinePostBean(
		/**
		 * 动态ID
		 */
		@SerializedName("post_id")
		var postId: String,
		/**
		 * 动态内容
		 */
		val content: TimelineContent,
		val uid: Int,
		/**
		 * 动态发布时间
		 */
		@SerializedName("create_time")
		val createTime: Long,
		@SerializedName("comment_num")
		var commentCount: Int,
		@SerializedName("like_num")
		var likeCount: Int,
		@SerializedName("like_status")
		var likeStatus: Int, /* 点赞 */
		@SerializedName("is_delete")
		val isDelete: Int,
		@SerializedName("visit_count")
		val visitCount: Int,
		@SerializedName("city")
		val city: String

) : ProguardKeep, Parcelable {

	companion object {
		/**
		 * Placeholder post with zero numbers and empty strings; its content has no images or
		 * video.
		 */
		fun empty() = TimelinePostBean(
				"", TimelineContent(null, null, 0, ""), 0, 0, 0, 0, 0,
				0, 0, ""
		)
		@JvmField
		val CREATOR: Parcelable.Creator<TimelinePostBean> = object : Parcelable.Creator<TimelinePostBean> {
			// Reads fields in exactly the order writeToParcel writes them, so both must change
			// together; the two strings must not be null.
			override fun createFromParcel(source: Parcel): TimelinePostBean = TimelinePostBean(
					source.readString()!!,
					TimelineContent.CREATOR.createFromParcel(source),
					source.readInt(),
					source.readLong(),
					source.readInt(),
					source.readInt(),
					source.readInt(),
					source.readInt(),
					source.readInt(),
					source.readString()!!
			)
			override fun newArray(size: Int): Array<TimelinePostBean?> = arrayOfNulls(size)
		}
	}

	/**
	 * 实现conetntEquals功能
	 */
	override fun equals(other: Any?): Boolean {
		if (other !is TimelinePostBean) return false

		// Compares only the id, counters, like status and city; content, uid, createTime and
		// isDelete are ignored, and hashCode uses postId alone.
		return postId == other.postId && commentCount == other.commentCount
				&& likeCount == other.likeCount && visitCount == other.visitCount
				&& likeStatus == other.likeStatus && city == other.city
	}

	/**
	 * TimelinePostBean 的 id 为 postId
	 */
	override fun hashCode(): Int {
		return postId.hashCode()
	}

	// 10 位及以下视为秒，转换为毫秒
	fun getTimestamp(): String = createTime.takeIf {
		// Zero or negative times yield an empty string; for example, 1700000000 has 10 digits and
		// becomes 1700000000000 ms.
		it > 0
	}?.run {
		(if (this.toString().length <= 10) this * 1000 else this).run {
			DefaultDateFormatter.formatDate(Date(this))
		}
	} ?: ""


	// 空数据时候传空串
	fun getCoverUrl(): String {
		// Image posts use the first image URL, logging when there are none; other posts use the
		// video cover.
		return if (isImage()) {
			val images = content.images
			if (images == null || images.isEmpty()) {
				Logger.log(makeLogMsg("timeline images isEmpty"))
				""
			} else images[0].url
		} else content.video?.cover ?: ""
	}

	fun getImageList(): List<String> {
		if (isImage()) {
			// Only a null image list is logged; an empty list maps silently to an empty result.
			return content.images?.map(TimelineImageContent::url) ?: emptyList<String>().also {
				Logger.log(makeLogMsg("timeline images isEmpty"))
			}
		} else {
			// Non-image posts give a one-item list, which may hold an empty string.
			return listOf(content.video?.cover ?: "")
		}
	}

	/**
	 * Matches the enum ordinal, so reordering MediaType changes which posts count as images.
	 */
	fun isImage() = content.type == MediaType.IMAGE.ordinal

	fun isVideo() = content.type == MediaType.VIDEO.ordinal

	fun toEntity(): UserTimelineEntity {
		// uid is not a constructor argument, so it is set on the entity afterwards.
		return UserTimelineEntity(content.toEntity(), postId, createTime, likeCount, visitCount, city, commentCount, likeStatus, isDelete).also {
			it.uid = this.uid
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * content is written inline between postId and uid, matching the read order.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(postId)
		content.writeToParcel(this, 0)
		writeInt(uid)
		writeLong(createTime)
		writeInt(commentCount)
		writeInt(likeCount)
		writeInt(likeStatus)
		writeInt(isDelete)
		writeInt(visitCount)
		writeString(city)
	}
}
