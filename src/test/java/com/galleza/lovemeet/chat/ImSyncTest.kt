/*
 * Exercises IM sync against the in-process backend: conversations synced into the per-user store
 * on login, paging, list actions, stranger greetings and the keep-alive. Each test logs in as its
 * own uid, seeds messages with MessageApi and triggers ImCenter or ImComponent. It then polls the
 * store with awaitMain, since the work runs off the test thread. drainImQueue runs after each test
 * here and in the other chat tests. It queues a marker through ImCenter.execute and waits for it,
 * so earlier requests have run before the next test starts.
 */
package com.galleza.lovemeet.chat

import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.repo.ImRepository
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.ImComponent
import com.galleza.lovemeet.StrategyStatus
import com.galleza.lovemeet.bean.ConversationBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.galleza.lovemeet.action.delConversation
import com.galleza.lovemeet.action.stickConversationOrNot
import com.galleza.lovemeet.message.ConfirmClearListener
import com.galleza.lovemeet.message.ConfirmDeleteListener
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

// The backend and the IM store live as long as the process: each test keeps to its own uids.
@RunWith(RobolectricTestRunner::class)
class ImSyncTest {

    /**
     * Backend requests need the app host configured, so every test waits for that first.
     */
    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @After
    fun drain() = drainImQueue()

    private fun store(uid: Int) = ImRepository.getInstance(RuntimeEnvironment.getApplication(), uid, "1")

    /**
     * Looks the conversation up by the peer's id as a string and converts the first match; null if
     * none is stored.
     */
    private fun conversation(uid: Int, peer: Int) =
        store(uid).findConversations(peer.toString()).firstOrNull()?.let { ConversationBean.from(it) }

    @Test
    fun signingInSyncsTheConversationsIntoTheStore() {
        UserApi.putUser(3102, "peer", 0, "")
        MessageApi.sendText(3102, 3101, "hello")
        MessageApi.sendText(3102, 3101, "are you there")

        UserManager.ins().login(3101, "s-3101")

        // Unread is 2 because both messages were sent before the login synced them.
        awaitMain { conversation(3101, 3102)?.unread == 2 }
        val chat = conversation(3101, 3102)!!
        assertEquals("peer", chat.contactUser.nick)
        assertEquals("are you there", chat.lastMessage?.content?.text_content?.content)
    }

    @Test
    fun pagingGoesOnUntilAnEmptyPageAndSkipsUserOne() {
        UserManager.ins().login(3111, "s-3111")
        // Seeds 25 peers, uids 3200 through 3224, so the sync has to page.
        for (peer in 3200 until 3225) {
            MessageApi.sendText(peer, 3111, "hi from $peer")
        }
        MessageApi.sendText(1, 3111, "system notice")
        var status: StrategyStatus? = null
        ImCenter.updateConversations { status = it }

        awaitMain { status != null }
        // The sync keeps paging until a page comes back empty and reports EMPTY.
        assertEquals(StrategyStatus.EMPTY, status)
        awaitMain { store(3111).conversations().size == 25 }
        // Uid 1 sent a message, yet no conversation is stored for it.
        assertNull(conversation(3111, 1))
        assertNotNull(conversation(3111, 3224))
    }

    @Test
    fun theListsActionsPinReadAllAndDelete() {
        UserManager.ins().login(3141, "s-3141")
        MessageApi.sendText(3142, 3141, "a")
        MessageApi.sendText(3143, 3141, "b")
        ImCenter.updateConversations(null)
        awaitMain { conversation(3141, 3143)?.unread == 1 && conversation(3141, 3142) != null }

        stickConversationOrNot(conversation(3141, 3142)!!, 1)
        awaitMain { conversation(3141, 3142)?.stick == 1 }
        // The clear listener marks every conversation read, so 3143's unread drops to 0; it is
        // called without a dialog.
        ConfirmClearListener.onClick(null, 0)
        awaitMain { conversation(3141, 3143)?.unread == 0 }
        drainImQueue()
        var deleted = false
        delConversation(3142) { deleted = true }
        awaitMain { deleted && conversation(3141, 3142) == null }
        // After the single delete, the delete listener removes the rest, leaving the store empty.
        ConfirmDeleteListener.onClick(null, 0)
        awaitMain { store(3141).conversations().isEmpty() }
    }

    @Test
    fun strangersGreetANewcomerOnce() {
        UserManager.ins().login(3121, "s-3121")
        MessageApi.addStranger(3122, "welcome")

        ImComponent.requestStrangers()
        awaitMain { MessageApi.visible(3121, 3122).size == 1 }
        MessageApi.addStranger(3123, "hello")
        ImComponent.requestStrangers()
        awaitMain { MessageApi.visible(3121, 3123).size == 1 }
        // The second request greets only the new stranger: 3122 still has its one message.
        assertEquals(1, MessageApi.visible(3121, 3122).size)
        ImCenter.updateConversations(null)
        awaitMain { conversation(3121, 3122)?.lastMessage?.content?.text_content?.content == "welcome" }
    }

    @Test
    fun aSignedInUserKeepsAliveEveryMinute() {
        // A TestScheduler stands in for the IO scheduler so the timer can be advanced without
        // waiting. The reset in finally restores the real schedulers for later tests.
        val clock = TestScheduler()
        RxJavaHooks.setOnIOScheduler { clock }
        try {
            UserManager.ins().login(3131, "s-3131")
            // Advancing the clock by one minute should fire one keep-alive, which the backend
            // records.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            awaitMain { MessageApi.lastAlive(3131) != null }
        } finally {
            RxJavaHooks.reset()
        }
    }
}

/** Waits until the IM requests queued so far have run, so none is left for the next test. */
fun drainImQueue() {
    // requests go into the queue from other threads: give the last ones time to get in first
    val settle = System.currentTimeMillis() + 200
    awaitMain { System.currentTimeMillis() > settle }
    var done = false
    // The marker runs on ImCenter's queue after everything queued before it. It sets done on the
    // main dispatcher, where awaitMain's polling sees it.
    ImCenter.execute { kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) { done = true } }
    awaitMain { done }
}
