/*
 * Pairs a UserOnlineEntity with the state and error that EntityWrapper holds.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserOnlineEntity

@Keep
open class UserOnlineWrapper(
    state: Int = 0,
    error: String = "", val online: UserOnlineEntity
) : EntityWrapper(state, error)
