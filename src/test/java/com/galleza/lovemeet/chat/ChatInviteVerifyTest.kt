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
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatInviteVerifyTest {

    @After
    fun drain() = drainImQueue()

    private fun invite(chat: IMMessageListActivity) {
        // past the click debouncer's interval, so a repeated tap counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        chat.findViewById<View>(R.id.message_list_more)!!.performClick()
        // the sheet shows 100 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_item_invite)!!.performClick()
    }

    @Test
    fun theMoreActionsInviteAnUnverifiedPeerToVerifyOnce() {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(8110, "peer", 0, "1997-01-01")
        val me = signInReturning("8613800008111")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IMMessageListActivity.Launcher(host, 8110).launch()
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { UserModelRepositoryGlue.get(8110).current() != null }

        invite(chat)
        awaitMain { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        assertTrue("${me.uid}:8110" in RealAuthInviteApi.invitations)

        // the peer was invited already: the server refuses
        invite(chat)
        awaitMain { ShadowToast.getTextOfLatestToast() == "邀请失败" }
    }
}
