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
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatOwnAvatarTest {

    @After
    fun drain() = drainImQueue()

    @Test
    fun aTapOnOnesOwnAvatarOpensOnesOwnProfile() {
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(8501, "peer", 0, "1997-01-01")
        val me = signInReturning("8613800008502").uid
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IMMessageListActivity.Launcher(host, 8501).launch()
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        chat.findViewById<View>(R.id.messageListMyAvatar)!!.performClick()
        // the profile opens 100 ms after the keyboard hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val started = shadowOf(chat).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, started.component!!.className)
        assertEquals(me, started.getIntExtra("user_id", 0))
    }
}
