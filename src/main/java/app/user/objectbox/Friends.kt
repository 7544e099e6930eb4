package app.user.objectbox

import com.galleza.lovemeet.repository.entity.UserFriendEntity

/**
 * @param total 总数量
 */
data class Friends(
		val uid: Int,
		val type: Int,
		val total: Int,
		val del: Boolean,
		val list: List<UserFriendEntity>
)
