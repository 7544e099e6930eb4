/*
 * Drives the chat strategy for one pair of users and checks each effect in two places: the message
 * list the strategy publishes and what MessageApi holds for each side. open() logs in, fetches the
 * strategy for the peer and registers an observer that copies every emission into seen. Each test
 * waits through awaitMain for both sides to settle before asserting, because sends, reads and
 * deletes finish asynchronously. The tests use separate user ids, and drainImQueue runs after each
 * one.
 */
package com.galleza.lovemeet.chat

import androidx.lifecycle.Observer
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.MessageApi
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageStatus
import com.galleza.lovemeet.strategy.MessageStrategy
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.view.MessageActionDialog
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageStrategyTest {

    /**
     * Runs before each test and waits until ApiUrlHelper reports the app host configured, because
     * every test sends requests after this.
     */
    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @After
    fun drain() = drainImQueue()

    /**
     * Holds the latest list emitted by the strategy's messages LiveData. It stays null until the
     * first emission, which open() waits for.
     */
    private var seen: List<MessageBean>? = null
    /**
     * Reads as an empty list before the first emission, so conditions such as shown.size or
     * shown.isEmpty() can be polled without null checks.
     */
    private val shown get() = seen ?: emptyList()

    /**
     * Logs in as me with the session string "s-" plus the id (for example "s-3301") before asking
     * ImCenter for the strategy of peer. observeForever is not tied to a lifecycle, so the
     * observer keeps recording for the rest of the test.
     */
    private fun open(me: Int, peer: Int): MessageStrategy {
        UserManager.ins().login(me, "s-$me")
        // getStrategy returns a nullable value, and !! makes the test fail at once if no strategy
        // comes back.
        val strategy = ImCenter.getStrategy(peer)!!
        strategy.messages.observeForever(Observer { seen = it })
        // the stored messages (and unsent ones) come in first
        awaitMain { seen != null }
        return strategy
    }

    /**
     * Reads only the text content of each shown message, in list order.
     */
    private fun texts() = shown.map { it.content.text_content.content }

    @Test
    fun aSentTextReachesThePeerAndShowsAsSent() {
        val chat = open(3301, 3302)
        chat.sendText("hello there")

        // MessageApi.visible(a, b) is the conversation as user a sees it, so this waits until the
        // receiving peer holds the message.
        awaitMain { MessageApi.visible(3302, 3301).size == 1 }
        // A positive msgId is expected once the send is accepted. The refused send in the last
        // test keeps a negative one.
        awaitMain { texts() == listOf("hello there") && shown.single().msgId > 0 }
        assertTrue(shown.single().isSender)
        assertEquals(MessageStatus.NORMAL.ordinal, shown.single().messageStatus)
    }

    @Test
    fun theNewestPageComesFirstThenOlderHistory() {
        // All 25 messages are stored before the chat opens, so they arrive as history rather than
        // as live messages.
        for (i in 1..25) MessageApi.sendText(3312, 3311, "m$i")
        val chat = open(3311, 3312)

        // Only the newest page of 20 loads first. With 25 stored, 25 - 20 = 5 older ones stay
        // behind, so the page runs m6..m25, oldest at the top.
        awaitMain { shown.size == 20 }
        assertEquals("m6", texts().first())
        assertEquals("m25", texts().last())
        // Loading history adds the remaining 5 (m1..m5) in front, which gives the full m1..m25 in
        // order.
        chat.updateHistory()
        awaitMain { shown.size == 25 }
        assertEquals((1..25).map { "m$it" }, texts())
    }

    @Test
    fun readDeleteAndClearChangeTheBackendForThisUserOnly() {
        MessageApi.sendText(3322, 3321, "one")
        MessageApi.sendText(3322, 3321, "two")
        val chat = open(3321, 3322)
        awaitMain { shown.size == 2 }

        // Marks "one" as read. The check reads has_read on 3321's own copy of the conversation.
        chat.readMessage(shown.first())
        awaitMain { MessageApi.visible(3321, 3322).first().get("has_read").asInt == 1 }
        // Deleting "one" removes it only from 3321's side. visible(3321, 3322) drops to 1 below,
        // while 3322 still sees both messages.
        chat.delMessage(shown.first())
        awaitMain { texts() == listOf("two") }
        assertEquals(1, MessageApi.visible(3321, 3322).size)

        // Clearing empties 3321's view completely, but visible(3322, 3321) still reports 2, so the
        // other user's copy is untouched.
        chat.cleanMessages()
        awaitMain { shown.isEmpty() }
        assertTrue(MessageApi.visible(3321, 3322).isEmpty())
        assertEquals(2, MessageApi.visible(3322, 3321).size)
    }

    @Test
    fun theMessageSheetCopiesATextAndDeletesIt() {
        MessageApi.sendText(3342, 3341, "copy me")
        open(3341, 3342)
        awaitMain { shown.size == 1 }
        // The sheet needs a real activity to attach to, so HomeActivity is built and set up first.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The builder gets the peer id and the message the sheet acts on.
        val sheet = MessageActionDialog.Builder(home, 3342, shown.single()).build()
        sheet.show()
        // Idling the main looper runs the work the show call posted, so the sheet's views exist
        // before they are clicked.
        shadowOf(Looper.getMainLooper()).idle()

        sheet.copy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text)
        // For a text message, the save action is expected to be hidden.
        assertEquals(View.GONE, sheet.save.visibility)
        sheet.delete.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        awaitMain { shown.isEmpty() }
        assertTrue(MessageApi.visible(3341, 3342).isEmpty())
    }

    @Test
    fun aRefusedSendStaysAsFailedWithTheBackendsReason() {
        // Opening a chat with oneself: the backend refuses the send with a reason naming 3331.
        val chat = open(3331, 3331)
        chat.sendText("to myself")

        // The message stays in the list as LOCAL_FAIL instead of being removed. The backend's
        // reason lands in content.tips, and msgId stays negative because no server id was
        // assigned.
        awaitMain { shown.singleOrNull()?.messageStatus == MessageStatus.LOCAL_FAIL.ordinal }
        assertEquals("no such user: 3331", shown.single().content.tips)
        assertTrue(shown.single().msgId < 0)
    }
}
