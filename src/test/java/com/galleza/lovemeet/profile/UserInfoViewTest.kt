/*
 * Checks the profile page as reached from a recommended tile, from the own uid, and from the Me
 * tab. The backend is seeded through `AccountApi`, `UserApi` and `CardApi`. Each started screen is
 * taken from a Robolectric shadow, where `peekNextStartedActivity` is polled without consuming and
 * `nextStartedActivity` then removes it. That intent is rebuilt into the next activity, so the
 * tests follow the app's own navigation. Assertions cover the cards strip, the extras handed to
 * the card and chat screens, the voice-signature row, the avatar viewer window and navigation to
 * the editor.
 */
package com.galleza.lovemeet.profile

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.home.HomeRecommendFragment
import com.galleza.lovemeet.voice.VoiceCardCreateActivity
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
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
import com.galleza.lovemeet.IMMessageListActivity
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
    fun aRecommendedUsersTileOpensTheProfileWhoseCardTapOpensThatCard() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The author gets a uid here, and `signInReturning` later switches the session to the
        // viewer, so the profile opened is another user's.
        val author = AccountApi.signIn("8613800006101").uid
        UserApi.putUser(author, "author", 1, "1995-01-01")
        // online users come first, so the tile is in the first batch
        UserApi.setOnline(author, true)
        CardApi.addCard(author, 1, "http://127.0.0.1/a.mp3", "http://127.0.0.1/a.png")
        // Only the second card's id is kept, to check where it lands in the list passed to the
        // card screen.
        val second = CardApi.addCard(author, 1, "http://127.0.0.1/b.mp3", "http://127.0.0.1/b.png")
        signInReturning("8613800006102")
        // A bare activity hosts the fragment alone.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeRecommendFragment()).commitNow()
        val tiles = home.findViewById<RecyclerView>(R.id.recommendRecyclerView)!!
        fun tile() = (0 until tiles.childCount).map { tiles.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.recommendNick)?.text == "author" }
        // The activity is never made visible, so the list is measured and laid out by hand on each
        // poll. Width 1080 and height 10000 leave room for many tiles, and measure(0, 0) passes
        // UNSPECIFIED specs.
        awaitMain { tiles.measure(0, 0); tiles.layout(0, 0, 1080, 10000); tile() != null }
        tile()!!.performClick()
        // The tile's start is recorded on the host activity's shadow.
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }
        // `visible()` attaches a window, which the page needs for its later clicks.
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().visible().get()

        // Two children stand for the author's two cards.
        awaitMain { screen.findViewById<ViewGroup>(R.id.userInfoCards)?.childCount == 2 }
        // Seeded gender 1 shows "男" in the first value row.
        awaitMain { screen.findViewById<TextView>(R.id.userInfoRowValue)?.text?.contains("男") == true }
        // another user's page shows no voice signature until one is bound
        assertEquals(View.GONE, screen.findViewById<View>(R.id.userProfileVoiceSignature)!!.visibility)
        // Child 1 is the second card.
        screen.findViewById<ViewGroup>(R.id.userInfoCards)!!.getChildAt(1).performClick()
        val app = RuntimeEnvironment.getApplication()
        // Unlike the tile, the card screen's start is read from the application's shadow.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CardActivity::class.java.name, started.component!!.className)
        // The position must match the tapped index, 1.
        assertEquals(1, started.getIntExtra("card_position", -1))
        assertEquals(author, started.getIntExtra("user_id", 0))
        @Suppress("DEPRECATION")
        val cards = started.getParcelableArrayExtra("card_bean")!!.map { it as CardBean }
        // Dropping the first card must leave exactly `second`, so the full list starts with the
        // other card and keeps the tapped one at index 1.
        assertEquals(listOf(second), cards.map { it.id }.drop(1))

        // The chat button must open the message list for the author.
        screen.findViewById<View>(R.id.userInfoChat)!!.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(IMMessageListActivity::class.java.name, chat.component!!.className)
        assertEquals(author, chat.getIntExtra("", 0))
    }

    @Test
    fun theOwnAvatarOpensTheViewerAndTheVoiceSignatureRecords() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The page opened below is the signed-in user's own, which is why the signature row shows.
        val me = signInReturning("8613800006104").uid
        // Gender 0, plus a portrait URL for the avatar viewer to show.
        UserApi.putUser(me, "me", 0, "1996-03-08").addProperty("portrait", "http://127.0.0.1/me.png")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", me)
        ).setup().visible().get()

        val signature = screen.findViewById<View>(R.id.userProfileVoiceSignature)!!
        assertEquals(View.VISIBLE, signature.visibility)
        // On the own page the signature row invites recording, and tapping it opens the voice-card
        // creator.
        assertEquals("录制", signature.findViewById<TextView>(R.id.id_voice_record)!!.text.toString())
        signature.performClick()
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(VoiceCardCreateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Waits until the view model holds the seeded portrait, so the avatar tap below acts on a
        // loaded profile.
        awaitMain { screen.getUserInfoViewModel().userInfo.value?.portrait == "http://127.0.0.1/me.png" }
        screen.findViewById<View>(R.id.userInfoAvatar)!!.performClick()
        // The viewer is added as its own window through the window manager, not into the
        // activity's views, so it is searched among the views the shadow window manager holds.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(screen.getSystemService(Context.WINDOW_SERVICE))
        fun viewer() = windows.views.mapNotNull { it.findViewById<ViewPager>(R.id.avatar_view_pager) }.firstOrNull()
        awaitMain { viewer() != null }
        // One portrait gives a pager with one page.
        assertEquals(1, viewer()!!.adapter!!.count)
        (viewer()!!.parent as View).findViewById<View>(R.id.avatar_view_back)!!.performClick()
        // The back button must remove that window, leaving no pager to find.
        awaitMain { viewer() == null }
    }

    @Test
    fun theMeTabOpensTheOwnProfileWhichAsksToFillItInAndOpensTheEditor() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // This user is never given a profile with `putUser`, only one card.
        val me = signInReturning("8613800006103").uid
        CardApi.addCard(me, 1, "http://127.0.0.1/c.mp3", "http://127.0.0.1/c.png")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MinePageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        // The profile entry starts `UserInfoActivity` with the signed-in uid.
        mine.requireView().findViewById<android.view.View>(R.id.userPageProfile)!!.performClick()
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(me, started.getIntExtra("user_id", 0))
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, started).setup().visible().get()

        // the own card, then the tile that records another
        awaitMain { screen.findViewById<ViewGroup>(R.id.userInfoCards)?.childCount == 2 }
        // the card viewer gets the own card alone, without the tile's empty card
        screen.findViewById<ViewGroup>(R.id.userInfoCards)!!.getChildAt(0).performClick()
        // This start is read from the profile screen's own shadow.
        awaitMain { shadowOf(screen).peekNextStartedActivity() != null }
        @Suppress("DEPRECATION")
        assertEquals(1, shadowOf(screen).nextStartedActivity.getParcelableArrayExtra("card_bean")!!.size)
        // The prompt to fill in the profile is awaited rather than asserted, since it shows once
        // the profile has loaded.
        awaitMain { screen.findViewById<TextView>(R.id.userInfoIncomplete) != null }
        screen.findViewById<TextView>(R.id.userInfoIncomplete)!!.performClick()
        // The prompt must move the page's nav host to the edit fragment.
        val nav = Navigation.findNavController(screen, R.id.navUserInfo)
        awaitMain { nav.currentDestination?.id == R.id.userInfoEditFragment }
    }
}
