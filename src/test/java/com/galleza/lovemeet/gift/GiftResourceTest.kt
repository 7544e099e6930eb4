/*
 * Robolectric tests of GiftResourceManager. After login it loads the gift wall and its picture
 * URLs, and downloads each spine animation into a folder per resource under getBaseDir(). hasRes
 * checks that folder. getRes suspends until the resource is ready, and returns null when its
 * download fails. The last test also checks that subscribeWithCoroutine gives null for an
 * Observable that completes without an item.
 */
package com.galleza.lovemeet.gift

import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.GiftResourceManager
import app.common.util.subscribeWithCoroutine
import backend.BackendServer
import com.galleza.lovemeet.http.GiftResourceExtra
import com.galleza.lovemeet.http.SpineGiftResource
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import rx.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GiftResourceTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @Test
    fun afterLoginTheGiftWallAndItsAnimationsAreThere() {
        // Logging in is what triggers the wall and resource loads that the waits below expect.
        UserManager.ins().login(4901, "s-4901")

        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        assertEquals("玫瑰", GiftResourceManager.getGiftBean(1)!!.name)
        awaitMain { GiftResourceManager.getGiftPic(104).endsWith("res/gift/104.png") }
        // the spine zip is fetched, checked by its md5 and unpacked under files/gift/<res id>
        awaitMain { GiftResourceManager.hasRes(104) }
        // getRes is a suspend function, so runBlocking waits for it. Its file's parent is the
        // folder named by the resource id.
        val bundle = runBlocking { GiftResourceManager.getRes(104) }!!
        assertEquals(File(GiftResourceManager.getBaseDir(), "104"), bundle.parentFile)
        assertTrue(File(bundle, "gift.png").isFile)
    }

    @Test
    fun anUnfinishedResourceFolderIsDroppedAndFetchedAgain() {
        UserManager.ins().login(4902, "s-4902")
        awaitMain { GiftResourceManager.hasRes(103) }
        val folder = File(GiftResourceManager.getBaseDir(), "103")
        // Only the zip is deleted; the unpacked files stay in the folder.
        folder.listFiles()!!.filter { it.name.endsWith(".zip") }.forEach { it.delete() }

        // without its zip (named by md5) the folder is no resource: removed, then downloaded again
        assertFalse(GiftResourceManager.hasRes(103))
        awaitMain { GiftResourceManager.hasRes(103) }
        // After the refetch the folder holds a zip again.
        assertTrue(folder.listFiles()!!.any { it.name.endsWith(".zip") })
    }

    @Test
    fun aFailedDownloadWakesItsWaiterWithNoResource() = runBlocking {
        // The waiter asks for resource id 0 before the download starts. The five-second timeout
        // makes a waiter that is never woken fail the test instead of hanging it.
        val waiter = async { withTimeout(5_000) { GiftResourceManager.getRes(0) } }
        // A resource named none points at a path the backend does not serve, so its download
        // fails; the waiter for id 0 is expected to be released with null.
        val missing = GiftResourceExtra("none", BackendServer.start().baseUrl() + "res/gift/none.zip")
        GiftResourceManager.downLoadSpineResource(SpineGiftResource(missing))
        assertNull(waiter.await())
        // a download that answers nothing at all gives no result either, instead of waiting
        assertNull(withTimeout(5_000) { Observable.empty<File>().subscribeWithCoroutine() })
    }
}
