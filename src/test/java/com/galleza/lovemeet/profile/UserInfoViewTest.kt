package com.galleza.lovemeet.profile

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import android.view.ViewGroup
import android.widget.TextView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.CardApi
import backend.UserApi
import com.galleza.lovemeet.CardActivity
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoViewTest {

    @Test
    fun aProfileShowsTheUsersCardsAndATapOpensThatCard() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = AccountApi.signIn("8613800006101").uid
        UserApi.putUser(author, "author", 1, "1995-01-01")
        CardApi.addCard(author, 1, "http://127.0.0.1/a.mp3", "http://127.0.0.1/a.png")
        val second = CardApi.addCard(author, 1, "http://127.0.0.1/b.mp3", "http://127.0.0.1/b.png")
        signInReturning("8613800006102")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", author)
        ).setup().visible().get()

        awaitMain { screen.findViewById<ViewGroup>(R.id.userInfoCards)?.childCount == 2 }
        awaitMain { screen.findViewById<TextView>(R.id.userInfoRowValue)?.text?.contains("男") == true }
        screen.findViewById<ViewGroup>(R.id.userInfoCards)!!.getChildAt(1).performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CardActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("card_position", -1))
        assertEquals(author, started.getIntExtra("user_id", 0))
    }

    @Test
    fun theMeTabOpensTheOwnProfileWhichAsksToFillItInAndOpensTheEditor() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("8613800006103").uid
        CardApi.addCard(me, 1, "http://127.0.0.1/c.mp3", "http://127.0.0.1/c.png")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MinePageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<android.view.View>(R.id.userPageProfile)!!.performClick()
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(me, started.getIntExtra("user_id", 0))
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, started).setup().visible().get()

        // the own card, then the tile that records another
        awaitMain { screen.findViewById<ViewGroup>(R.id.userInfoCards)?.childCount == 2 }
        awaitMain { screen.findViewById<TextView>(R.id.userInfoIncomplete) != null }
        screen.findViewById<TextView>(R.id.userInfoIncomplete)!!.performClick()
        val nav = Navigation.findNavController(screen, R.id.navUserInfo)
        awaitMain { nav.currentDestination?.id == R.id.userInfoEditFragment }
    }
}
