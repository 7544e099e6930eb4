/*
 * A user's card rows as handed to observers, with the reported state and error.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserCardEntity

@Keep
class UserCardWrapper(
    state: Int = 0,
    error: String = "",
    val cards: List<UserCardEntity>
) : EntityWrapper(state, error)
