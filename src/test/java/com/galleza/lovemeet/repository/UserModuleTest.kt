/*
 * Checks that the repository glue for the signed-in user fetches its profile and its follow
 * relations from the seeded backend. The results are read back from a fresh `UserModelRepository`,
 * which sees them because the store is shared.
 */
package com.galleza.lovemeet.repository

import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.UserApi
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The user store is one per process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class UserModuleTest {

    private val repository = UserModelRepository.create()

    @Test
    fun aSignedInAppFetchesProfilesAndRelationsThroughTheStrategiesItInstalled() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(2101, "me", 1, "1995-01-01")
        UserApi.putUser(2102, "her", 0, "1996-01-01")
        UserApi.follow(2101, 2102)
        UserManager.ins().login(2101, "s-2101")

        // The glue is bound to uid 2101 from the login above. `user()` and `relations(2102)` only
        // start fetches, so their results are polled rather than read at once.
        val glue = UserModelRepositoryGlue.forCurrentUser()
        glue.user()
        glue.relations(2102)
        awaitMain { repository.get(2101)?.nick == "me" }
        awaitMain { repository.socialRepository().relationRepository().queryAll(2101).any { it.targetId == 2102 } }
    }
}
