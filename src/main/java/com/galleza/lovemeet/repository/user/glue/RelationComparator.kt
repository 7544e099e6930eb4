/*
 * Equality test for distinctUntilChanged on relation emissions: a later error always counts as a
 * change, otherwise both relation values are compared with ==.
 */
package com.galleza.lovemeet.repository.user.glue

import com.galleza.lovemeet.repository.user.UserRelationWrapper
import rx.functions.Func2

internal object RelationComparator : Func2<UserRelationWrapper, UserRelationWrapper, Boolean> {

        override fun call(t1: UserRelationWrapper, t2: UserRelationWrapper): Boolean {
            return when {
                !t2.isError -> t1.relation == t2.relation
                else -> false
            }
        }

    }
