/*
 * Returns the user repository glue keyed by the current uid, which is looked up again on each
 * call.
 */
package com.galleza.lovemeet

import app.core.common.account.user.UserManager
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue

object MeRepositoryProvider : () -> UserModelRepositoryGlue {
    override fun invoke(): UserModelRepositoryGlue {
        return UserModelRepositoryGlue[UserManager.ins().uid()]
    }
}
