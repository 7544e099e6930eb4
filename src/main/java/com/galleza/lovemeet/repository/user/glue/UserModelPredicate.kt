/*
 * Turns a caller's predicate on two UserModelEntity values into a distinctUntilChanged comparator;
 * when the later wrapper is an error it returns false, so that emission always passes through.
 */
package com.galleza.lovemeet.repository.user.glue

import com.galleza.lovemeet.repository.entity.UserModelEntity
import com.galleza.lovemeet.repository.user.UserModelWrapper
import rx.functions.Func2

internal class UserModelPredicate(private val predicate: (lhs: UserModelEntity, rhs: UserModelEntity) -> Boolean) : Func2<UserModelWrapper, UserModelWrapper, Boolean> {

        override fun call(t1: UserModelWrapper, t2: UserModelWrapper): Boolean {
            return when {
                !t2.isError -> predicate(t1.user, t2.user)
                else -> false
            }
        }

    }
