/*
 * Turns one FriendItem from a friend list response into a UserFriendEntity by copying the profile
 * fields of its nested user, plus its stat and relation.
 */
package app.user.strategy

import com.galleza.lovemeet.repository.entity.UserFriendEntity
import com.galleza.lovemeet.repository.user.strategy.FriendItem

internal object UserFriendConverter {

    fun toEntity(item: FriendItem): UserFriendEntity {
        return toFriendEntity(item)
    }

    /**
     * uid and type are not set here; UserFriendStrategy stamps them on after conversion.
     */
    fun toFriendEntity(item: FriendItem): UserFriendEntity {
        val friendEntity = UserFriendEntity()
        friendEntity.targetId = item.user.id
        friendEntity.nick = item.user.nick
        friendEntity.portrait = item.user.portrait
        friendEntity.gender = item.user.gender
        friendEntity.birth = item.user.birth
        friendEntity.description = item.user.description
        friendEntity.state = item.stat
        friendEntity.relation = item.relation
        return friendEntity
    }
}
