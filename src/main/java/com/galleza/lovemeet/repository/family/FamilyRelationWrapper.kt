/*
 * Pairs a FamilyRelationEntity with the state and error passed to EntityWrapper, which default to
 * 0 and an empty string.
 */
package com.galleza.lovemeet.repository.family

import androidx.annotation.Keep
import com.galleza.lovemeet.repository.entity.FamilyRelationEntity
import com.galleza.lovemeet.repository.user.EntityWrapper

@Keep
open class FamilyRelationWrapper(state: Int = 0, error: String = "",
                                 val relation: FamilyRelationEntity
) : EntityWrapper(state, error)
