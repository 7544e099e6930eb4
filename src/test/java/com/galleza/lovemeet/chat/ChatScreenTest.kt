/*
 * Drives the chat screen under Robolectric against the in-process backend. Each test starts the
 * backend, waits for the app host, stores a peer and signs in, then opens the chat through the
 * home screen's message route. The shared openChat is also called from other tests in this
 * package, and it returns the activity controller rather than the activity, so a caller can pause,
 * stop or destroy the screen. The tests cover loading the history, sending a reply, a push
 * bringing a new message into the open chat, the gift wall, and a deleted message staying gone
 * when the chat is opened again.
 */
package com.galleza.lovemeet.chat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.repo.ImRepository
import app.route.MessageListRoute
import backend.BackendServer
import backend.MessageApi
import backend.UserApi
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.MessageActionDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import push.passthrough.PassThroughPushCenter
import java.time.Duration

/** Opens the chat with [peer] through the message route from home, as a conversation's link does. */
fun openChat(peer: Int): ActivityController<IMMessageListActivity> {
    // The link is routed from a real home activity, so the chat is started the way the app itself
    // starts it.
    val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    RouterComponent.route(host, MessageListRoute.buildLink(peer))
    // Polls until the route has started an activity; reading nextStartedActivity before then would
    // find no intent to build the chat from.
    awaitMain { shadowOf(host).peekNextStartedActivity() != null }
    // setup runs the chat through create, start and resume. The controller is kept so a test can
    // later drive pause, stop and destroy.
    return Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup()
}

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    @After
    fun drain() = drainImQueue()

    /**
     * Walks the view tree depth first and is true if any TextView below shows exactly this text. A
     * partial match does not count, so "hi" would not match a row showing "hi back".
     */
    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    /** Puts the chat's [peer] and signs [phone] in; returns the signed-in uid. */
    private fun signInWith(peer: Int, phone: String): Int {
        // The backend runs and the host is configured before any request. The peer is stored
        // before sign-in so the chat can fetch it once it opens.
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(peer, "peer", 0, "1997-01-01")
        return signInReturning(phone).uid
    }

    @Test
    fun theMessageLinkOpensTheChatWithItsHistoryAndAReplyReachesThePeer() {
        val me = signInWith(3401, "13800003402")
        MessageApi.sendText(3401, me, "hello from peer")
        val chat = openChat(3401).get()
        val list = chat.findViewById<View>(R.id.messageListContent)!!
        // The history arrives after the screen opens, so the test polls rather than asserting at
        // once.
        awaitMain { list.shows("hello from peer") }

        chat.findViewById<EditText>(R.id.messageListText)!!.setText("hi back")
        chat.findViewById<View>(R.id.messageListSubmit)!!.performClick()
        // Two messages: the peer's earlier one plus the reply just sent.
        awaitMain { MessageApi.visible(3401, me).size == 2 }
        // last() is the reply; its text sits under content, then text_content, then content.
        assertEquals("hi back", MessageApi.visible(3401, me).last().getAsJsonObject("content").getAsJsonObject("text_content").get("content").asString)
        awaitMain { list.shows("hi back") }

        // the peer answers: the message push loads it into the open chat
        MessageApi.sendText(3401, me, "how are you")
        // The backend already holds the message from sendText. The push only names its sender, and
        // handling it makes the open chat load that message.
        PassThroughPushCenter.handleRawMessage("""{"type":"msg","taskid":"m-3401","timestamp":1700000000000,"sender":3401}""", "3")
        awaitMain { list.shows("how are you") }
    }

    @Test
    fun theGiftButtonShowsTheGiftWall() {
        signInWith(3431, "13800003432")
        val chat = openChat(3431).get()
        chat.findViewById<View>(R.id.messageListGift)!!.performClick()
        awaitMain { chat.findViewById<View>(R.id.messageListGiftWallView)!!.visibility == View.VISIBLE }
    }

    @Test
    fun aMessageDeletedFromItsSheetIsGoneAlsoWhenTheChatOpensAgain() {
        val me = signInWith(3441, "13800003442")
        MessageApi.sendText(3441, me, "keep me")
        MessageApi.sendText(3441, me, "delete me")
        // the conversation list stores the last message first, as when the messages tab was open
        ImCenter.refresh(null)
        // Waits until the stored conversation with the peer has a last message, so the chat opens
        // with stored messages to show.
        awaitMain { ImRepository.getInstance(RuntimeEnvironment.getApplication(), me, "1").findConversations("3441").firstOrNull()?.lastMessage?.target != null }
        val opened = openChat(3441)
        val chat = opened.get()
        val list = chat.findViewById<RecyclerView>(R.id.messageListContent)!!
        // Each call measures and lays out the list again so its children match the current adapter
        // data. It then returns the first row showing the text, or null.
        fun row() = run { list.measure(0, 0); list.layout(0, 0, 1080, 5000); (0 until list.childCount).map { list.getChildAt(it) } }
            .firstOrNull { it.shows("delete me") }
        awaitMain { row() != null }

        row()!!.findViewById<View>(R.id.message_item_content)!!.performLongClick()
        // the sheet shows 200 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val tag = MessageActionDialog::class.java.name
        // The action sheet is a fragment tagged with its class name. It is added only after the
        // delay, so the test polls for it.
        awaitMain { chat.supportFragmentManager.findFragmentByTag(tag) != null }
        (chat.supportFragmentManager.findFragmentByTag(tag) as MessageActionDialog).delete.performClick()
        // Checks both sides: the backend now holds one message, and the deleted row is gone from
        // the list.
        awaitMain { MessageApi.visible(me, 3441).size == 1 && row() == null }

        // Tears the first chat down fully, so the second one must load its messages from the
        // store.
        opened.pause().stop().destroy()
        val shown = openChat(3441).get().findViewById<View>(R.id.messageListContent)!!
        // the stored messages show together
        awaitMain { shown.shows("keep me") }
        // Because the stored messages appear together, once "keep me" shows, "delete me" would be
        // showing too if it were still stored.
        assertFalse(shown.shows("delete me"))
    }
}
