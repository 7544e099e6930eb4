/*
 * Pairs one relation entity with the state and error values held by EntityWrapper, and @Keep stops
 * shrinking from stripping it.
 */
package com.galleza.lovemeet.repository.user

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.UserRelationEntity

@Keep
class UserRelationWrapper(state: Int = 0, error: String = "", val relation: UserRelationEntity) :
    EntityWrapper(state, error)
