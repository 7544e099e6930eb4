/*
 * Equality test for distinctUntilChanged on intimacy emissions: a later error always counts as a
 * change, otherwise both intimacy values are compared with ==.
 */
package com.galleza.lovemeet.repository.user.glue

import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import rx.functions.Func2

internal object IntimacyComparator : Func2<UserIntimacyWrapper, UserIntimacyWrapper, Boolean> {

    override fun call(t1: UserIntimacyWrapper, t2: UserIntimacyWrapper): Boolean {
        return when {
            !t2.isError -> t1.intimacy == t2.intimacy
            else -> false
        }
    }

}
