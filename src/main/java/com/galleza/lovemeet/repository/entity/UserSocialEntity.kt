/*
 * An ObjectBox row with a user's mutual, follower and following counts and a to-many link to
 * UserFriendEntity rows.
 */
package com.galleza.lovemeet.repository.entity

import app.repository.entity.BaseModelEntity
import io.objectbox.annotation.Entity
import io.objectbox.BoxStore
import io.objectbox.relation.ToMany

@Entity
class UserSocialEntity : BaseModelEntity() {
    var numMutual: Int = 0
    var numFollower: Int = 0
    var numFollowing: Int = 0

    @JvmField
    var friends: ToMany<UserFriendEntity> = ToMany(this, UserSocialEntity_.friends)

    /**
     * ObjectBox sets this on loaded rows so that friends can resolve, and it is not stored.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null
}
