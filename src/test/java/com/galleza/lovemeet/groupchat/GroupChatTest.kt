/*
 * Holds two helpers shared by the group chat tests, plus a test of GroupChatViewModel with no
 * screen at all. awaitTicks advances the main looper in one-second steps so code driven by the
 * chat's ticker can run. sendToGroup posts a text as another account through the send endpoint.
 * The test seeds a group, an earlier message and a mute. It then loads the model and checks the
 * history, a message pushed while the chat is open, and the mute countdown going down.
 */
package com.galleza.lovemeet.groupchat

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.ChatGroupApi
import backend.ConnApi
import com.galleza.lovemeet.model.GroupChatViewModel
import com.galleza.lovemeet.signInReturning
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper a second at a time (the chat's ticker) until [done]. */
fun awaitTicks(done: () -> Boolean) {
    // The limit is 30 seconds of wall time, not looper time.
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        // Each pass idles the looper by a simulated second, then sleeps 10 ms so work on other
        // threads, such as the backend's answers, can arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Thread.sleep(10)
    }
    // Checking once more makes a timeout fail with "timed out" instead of returning silently.
    assertTrue("timed out", done())
}

/** [account] sends a text to the public group [liveId], as its app would. */
fun sendToGroup(account: AccountApi.Account, liveId: Int, text: String) {
    val url = BackendServer.start().baseUrl() + "api/chatgroup/send?uid=${account.uid}&sid=${account.session}"
    // The text is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
    // refs is empty, so the message mentions nobody.
    val body = """{"liveid":$liveId,"type":1,"content":{"text_content":{"text":"$text"}},"refs":[]}"""
    OkHttpClient().newCall(Request.Builder().url(url)
        .post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
}

@RunWith(RobolectricTestRunner::class)
class GroupChatTest {

    @Test
    fun theChatShowsEarlierMessagesThenOnesPushedWhileOpenAndCountsAMuteDown() {
        ChatGroupApi.putGroup(501, "night talk")
        val other = AccountApi.signIn("13800014002")
        sendToGroup(other, 501, "earlier")
        val me = signInReturning("13800014001")
        // Mutes this user in group 501 before the model loads, so reqInfo should report forbid as
        // true with a countdown in forbidTime.
        ChatGroupApi.mute(501, me.uid, 30)
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured && ConnApi.online(me.uid) }

        val store = ViewModelStore()
        // A standalone ViewModelStore lets the model live without an activity. Clearing the store
        // at the end calls the model's onCleared.
        val model = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[GroupChatViewModel::class.java]
        // liveId and slotId are set before reqInfo is called.
        model.liveId = 501
        model.slotId = 0
        model.reqInfo()
        awaitTicks { model.messages.value!!.size == 1 && model.forbid.value == true }
        val countdown = model.forbidTime.value!!
        assertEquals("earlier", model.messages.value!![0].chatContent.textContent.content)

        // Waits until the backend has received the c.cg.jr event from this user before the second
        // message is sent.
        awaitMain { ConnApi.received.any { it.uid == me.uid && it.event() == "c.cg.jr" } }
        sendToGroup(other, 501, "while open")
        awaitTicks { model.messages.value!!.size == 2 }
        assertEquals("while open", model.messages.value!![1].chatContent.textContent.content)
        assertEquals(other.uid, model.messages.value!![1].senderId())
        // At least one tick has passed since the first read, so the remaining mute time must now
        // be below it.
        assertTrue(model.forbidTime.value!! < countdown)
        store.clear()
    }
}
