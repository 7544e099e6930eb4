/*
 * Tests the glue that fetches user, guardian, intimacy and family data from a test backend. The
 * glue stores each result in the shared repository and delivers it to observers tied to a
 * lifecycle owner. Each test logs in as 2001 first, and its observer callback fills a local
 * variable that `awaitMain` polls. The backend's request log shows whether a read went to the
 * network or was served from the store.
 */
package com.galleza.lovemeet.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.lovemeet.repository.family.FamilyModelWrapper
import com.galleza.lovemeet.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.lovemeet.repository.user.UserCavalierWrapper
import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The user store and the glue are one per process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class UserSyncTest {

    /**
     * Every test instance starts the backend, whose log records each request as "GET path".
     */
    private val backend = BackendServer.start()
    private val repository = UserModelRepository.create()

    /**
     * The owner is set to RESUMED from the start, so observers receive values without any
     * activity.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @Before
    fun signIn() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserManager.ins().login(2001, "s-2001")
    }

    /**
     * Counts every matching GET in the log, from this test or an earlier one.
     */
    private fun requests(path: String) = backend.log.count { it == "GET $path" }

    @Test
    fun profileIsFetchedStoredAndServedThenReadFromTheStore() {
        UserApi.putUser(2001, "me", 1, "1995-06-30")
        var seen: UserModelWrapper? = null
        UserModelRepositoryGlue.forCurrentUser().observeUser(owner, Observer { seen = it })
        awaitMain { seen?.user?.nick == "me" }
        // Age and sign are worked out from the birthday: a birthday on 30 June falls under "巨蟹座",
        // and the signed-in user's nickname is updated too.
        assertTrue(seen!!.user.age > 0)
        assertEquals("巨蟹座", seen!!.user.constellation)
        assertEquals("me", UserManager.ins().user.nick)

        // A second read must come from the store, so the count of profile requests stays the same.
        val before = requests("api/user/info")
        assertEquals("me", UserModelRepositoryGlue.get(2001).getUser()!!.nick)
        assertEquals(before, requests("api/user/info"))
    }

    @Test
    fun anEmptyGuardianListClearsTheStoredOnes() {
        UserApi.putUser(2003, "star", 0, "")
        UserApi.putUser(2004, "fan", 1, "")
        // A gift of 150 from 2004 makes 2004 the one guardian of 2003.
        UserApi.give(2004, 2003, 150)
        var seen: UserCavalierWrapper? = null
        UserModelRepositoryGlue.get(2003).observerUserCavaliers(owner, Observer { seen = it })
        awaitMain { seen?.cavaliers?.size == 1 }
        assertEquals(2004, repository.cavalierRepository().all(2003).single().targetId)

        UserApi.clearGuardians(2003)
        // as the guardians' screen does each time it opens
        UserModelRepositoryGlue.get(2003).observerUserCavaliers(owner, Observer { })
        awaitMain { seen?.cavaliers?.isEmpty() == true }
        // Once the backend has no guardians, the new observer's fetch must empty the stored list
        // as well, and the first observer sees the empty list.
        assertTrue(repository.cavalierRepository().all(2003).isEmpty())
    }

    @Test
    fun intimacyWithSeveralUsersIsAskedForInOneBatch() {
        // Intimacy 12.0 between 2005 and 2001 shows as 12, while 2006 has no record and must show
        // 0.
        UserApi.befriend(2005, 2001, 12.0)
        var close: UserIntimacyWrapper? = null
        var stranger: UserIntimacyWrapper? = null
        UserModelRepositoryGlue.forCurrentUser().observerUserIntimacy(2005, owner, Observer { close = it })
        UserModelRepositoryGlue.forCurrentUser().observerUserIntimacy(2006, owner, Observer { stranger = it })
        awaitMain { close != null && stranger != null }
        assertEquals(12, close!!.intimacy.value)
        assertEquals(0, stranger!!.intimacy.value)
        // An earlier test's screen can still send its own batch now: only those asking for these two count.
        assertEquals(listOf(setOf(2005, 2006)), UserApi.intimacyBatches.map { it.toSet() }.filter { 2005 in it || 2006 in it })
    }

    @Test
    fun aFamilyIsFetchedStoredAndServed() {
        FamilyApi.putFamily(301, "club", "we meet")
        var seen: FamilyModelWrapper? = null
        // The family glue is looked up per family id, and what it fetches is stored in the glue's
        // shared repository.
        FamilyModelRepositoryGlue.getInstance(301).observeFamily(owner, Observer { seen = it })
        awaitMain { seen?.family?.name == "club" }
        assertEquals("we meet", FamilyModelRepositoryGlue.repository.findEntity(301)!!.description)
    }
}
