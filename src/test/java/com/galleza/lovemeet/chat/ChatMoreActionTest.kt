package com.galleza.lovemeet.chat

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.UserApi
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatMoreActionTest {

    @After
    fun drain() = drainImQueue()

    @Test
    fun theMoreButtonOpensTheActionsWhoseProfileItemOpensThePeersProfile() {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(3501, "peer", 0, "1997-01-01")
        signInReturning("13800003502")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IMMessageListActivity.Launcher(host, 3501).launch()
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the actions are built from the stored peer, which the screen fetches
        awaitMain { UserModelRepositoryGlue.get(3501).current() != null }

        chat.findViewById<View>(R.id.message_list_more)!!.performClick()
        // the sheet shows 100 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_item_profile)!!.performClick()
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, started.component!!.className)
        assertEquals(3501, started.getIntExtra("user_id", 0))
    }
}
