/*
 * Pairs a UserLevelEntity with the state and error that EntityWrapper holds.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserLevelEntity

@Keep
open class UserLevelWrapper(
    state: Int = 0,
    error: String = "", val level: UserLevelEntity
) : EntityWrapper(state, error)
