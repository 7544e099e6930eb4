/*
 * Equality test for distinctUntilChanged on cavalier emissions: a later error always counts as a
 * change, otherwise both cavalier lists go through BaseModelEntity.isSame.
 */
package com.galleza.lovemeet.repository.user.glue

import app.repository.entity.BaseModelEntity
import com.galleza.lovemeet.repository.user.UserCavalierWrapper
import rx.functions.Func2

internal object CavaliersComparator : Func2<UserCavalierWrapper, UserCavalierWrapper, Boolean> {

        override fun call(lhs: UserCavalierWrapper, rhs: UserCavalierWrapper): Boolean {
            return when {
                !rhs.isError -> BaseModelEntity.isSame(lhs.cavaliers, rhs.cavaliers)
                else -> false
            }
        }

    }
