package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import app.repository.entity.EntityState
import com.galleza.lovemeet.repository.entity.UserFriendEntity

/**
 * One type (category: 0 mutual, 1 following, 2 follower) of a user's friends, with the count the
 * server gives for that type. A first page (a refresh) is stored with state STATE_REFRESH.
 */
@Keep
class UserFriendWrapper(
    state: Int = 0,
    error: String = "",
    val numFriends: Int,
    val category: Int,
    val friends: List<UserFriendEntity>
) : EntityWrapper(state, error) {
    val isRefresh: Boolean get() = state == EntityState.STATE_REFRESH
}
