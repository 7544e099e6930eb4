/*
 * Carries a cavalier list alongside the state and error handed to EntityWrapper, defaulting to
 * state 0 and no cavaliers.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserCavalierEntity

@Keep
class UserCavalierWrapper(
        state: Int = 0,
        error: String = "",
        val cavaliers: List<UserCavalierEntity> = emptyList()
) : EntityWrapper(state, error)
