package com.galleza.lovemeet.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import app.route.MessageListRoute
import backend.BackendServer
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {

    @After
    fun drain() = drainImQueue()

    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    @Test
    fun theMessageLinkOpensTheChatWithItsHistoryAndAReplyReachesThePeer() {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3401, "peer", 0, "1997-01-01")
        val me = signInReturning("13800003402").uid
        MessageApi.sendText(3401, me, "hello from peer")
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

        RouterComponent.route(host, MessageListRoute.buildLink(3401))
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = chat.findViewById<View>(R.id.messageListContent)!!
        awaitMain { list.shows("hello from peer") }

        chat.findViewById<EditText>(R.id.messageListText)!!.setText("hi back")
        chat.findViewById<View>(R.id.messageListSubmit)!!.performClick()
        awaitMain { MessageApi.visible(3401, me).size == 2 }
        assertEquals("hi back", MessageApi.visible(3401, me).last().getAsJsonObject("content").getAsJsonObject("text_content").get("content").asString)
        awaitMain { list.shows("hi back") }
    }
}
