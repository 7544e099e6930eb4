/*
 * Follows a mutual like through the voice card feed. Before the feed opens, the other user loves
 * one of my cards and publishes their own. Loving theirs from the newest tab must then open
 * BothLikeActivity, whose chat button starts IMMessageListActivity with the fan's uid and closes
 * the mutual-like screen. All data is set up through the backend APIs, and each screen is built
 * from the intent its predecessor started.
 */
package com.galleza.lovemeet.cards

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.CardApi
import backend.UserApi
import com.galleza.lovemeet.BothLikeActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.VoiceCardFeedActivity
import com.galleza.lovemeet.VoiceCardFeedFragment
import com.galleza.lovemeet.VoiceCardFeedItemFragment
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BothLikeTest {

    @Test
    fun lovingTheCardOfOneWhoLovedMeOpensTheMutualLikeScreenAndItsChat() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = AccountApi.signIn("8613800005421").uid
        UserApi.putUser(author, "fan", 0, "1997-05-05")
        val me = signInReturning("8613800005422").uid
        CardApi.love(author, CardApi.addCard(me, 1, "http://127.0.0.1/me.mp3", "http://127.0.0.1/me.png"))
        CardApi.addCard(author, 1, "http://127.0.0.1/fan.mp3", "http://127.0.0.1/fan.png")

        // A bare activity serves as the caller, so the intent the Builder starts can be captured
        // and used to build the feed.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VoiceCardFeedActivity.Builder(host).start()
        val feed = Robolectric.buildActivity(VoiceCardFeedActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { (feed.findViewById<RecyclerView>(R.id.voiceCardFeedList)?.childCount ?: 0) > 0 }
        // Advances the main looper by one second so that delayed work posted as the list fills
        // runs before the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the newest tab puts the fan's card first
        feed.findViewById<android.view.ViewGroup>(R.id.voiceCardFeedTabs)!!.getChildAt(1).performClick()
        // The newest page is the child fragment with pageIndex 1 inside the single
        // VoiceCardFeedFragment; single() throws if there is not exactly one of either.
        val page = feed.supportFragmentManager.fragments.filterIsInstance<VoiceCardFeedFragment>().single().childFragmentManager.fragments
            .filterIsInstance<VoiceCardFeedItemFragment>().single { it.pageIndex == 1 }
        awaitMain { page.requireView().findViewById<RecyclerView>(R.id.voiceCardFeedList)!!.childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // voiceCardFeedLike is looked up on the page rather than on an item, so it acts on the
        // card in view, which is the fan's.
        page.requireView().findViewById<View>(R.id.voiceCardFeedLike)!!.performClick()

        awaitMain { shadowOf(feed).peekNextStartedActivity()?.component?.className == BothLikeActivity::class.java.name }
        val both = Robolectric.buildActivity(BothLikeActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        both.findViewById<View>(R.id.both_like_chat)!!.performClick()
        val chat = shadowOf(both).nextStartedActivity
        assertEquals(IMMessageListActivity::class.java.name, chat.component?.className)
        // the chat is with the fan, under the chat screen's own key
        assertEquals(author, chat.getIntExtra("", 0))
        // Opening the chat also closes the mutual-like screen.
        assertEquals(true, both.isFinishing)
    }
}
