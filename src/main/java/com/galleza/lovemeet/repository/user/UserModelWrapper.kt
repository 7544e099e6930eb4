/*
 * Pairs a UserModelEntity with the state and error that EntityWrapper holds.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserModelEntity

@Keep
open class UserModelWrapper(
    state: Int = 0,
    error: String = "", val user: UserModelEntity
) : EntityWrapper(state, error)
