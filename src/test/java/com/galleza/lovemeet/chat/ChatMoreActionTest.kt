package com.galleza.lovemeet.chat

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.RealAuthInviteApi
import backend.UserApi
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The chat title's taps: the more actions (profile, verification invite) and one's own avatar. */
@RunWith(RobolectricTestRunner::class)
class ChatMoreActionTest {

    @After
    fun drain() = drainImQueue()

    /** Signs [phone] in and opens the chat with [peer] as a conversation's link does; returns the signed-in uid. */
    private fun openChat(peer: Int, phone: String): Pair<Int, IMMessageListActivity> {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(peer, "peer", 0, "1997-01-01")
        val me = signInReturning(phone).uid
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IMMessageListActivity.Launcher(host, peer).launch()
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return me to chat
    }

    private fun moreAction(chat: IMMessageListActivity, item: Int) {
        // past the click debouncer's interval, so a repeated tap counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        chat.findViewById<View>(R.id.message_list_more)!!.performClick()
        // the sheet shows 100 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(item)!!.performClick()
    }

    private fun assertProfileOpened(chat: IMMessageListActivity, uid: Int) {
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, started.component!!.className)
        assertEquals(uid, started.getIntExtra("user_id", 0))
    }

    @Test
    fun theMoreButtonOpensTheActionsWhoseProfileItemOpensThePeersProfile() {
        val (_, chat) = openChat(3501, "13800003502")
        // the actions are built from the stored peer, which the screen fetches
        awaitMain { UserModelRepositoryGlue.get(3501).current() != null }
        moreAction(chat, R.id.action_item_profile)
        assertProfileOpened(chat, 3501)
    }

    @Test
    fun theMoreActionsInviteAnUnverifiedPeerToVerifyOnce() {
        val (me, chat) = openChat(8110, "8613800008111")
        awaitMain { UserModelRepositoryGlue.get(8110).current() != null }

        moreAction(chat, R.id.action_item_invite)
        awaitMain { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        assertTrue("$me:8110" in RealAuthInviteApi.invitations)

        // the peer was invited already: the server refuses
        moreAction(chat, R.id.action_item_invite)
        awaitMain { ShadowToast.getTextOfLatestToast() == "邀请失败" }
    }

    @Test
    fun aTapOnOnesOwnAvatarOpensOnesOwnProfile() {
        val (me, chat) = openChat(8501, "8613800008502")
        chat.findViewById<View>(R.id.messageListMyAvatar)!!.performClick()
        // the profile opens 100 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertProfileOpened(chat, me)
    }
}
