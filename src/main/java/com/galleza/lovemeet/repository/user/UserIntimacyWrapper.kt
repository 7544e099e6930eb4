/*
 * Pairs an intimacy entity with the state and error values held by EntityWrapper, with state
 * defaulting to 0.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserIntimacyEntity

@Keep
class UserIntimacyWrapper(
    state: Int = 0,
    error: String = "",
    val intimacy: UserIntimacyEntity,
) : EntityWrapper(state, error)
