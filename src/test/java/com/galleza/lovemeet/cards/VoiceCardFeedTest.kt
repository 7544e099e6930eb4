/*
 * Tests the voice card feed as a signed-in user sees it: playing and loving a card, filtering by
 * gender, the unread love count with the liked list, and a card's avatar and greet actions. author
 * creates a user with a profile on the backend only, and the viewer then signs in through
 * signInReturning, so the viewer stays the app's current user. openFeed starts the feed through a
 * bare host activity and waits for its list to fill. newestPage clicks the second tab and returns
 * its page fragment, whose list puts the latest card first; tests publish cards before opening the
 * feed so that ordering decides what they see.
 */
package com.galleza.lovemeet.cards

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.CardApi
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.LikedListActivity
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.VoiceCardFeedActivity
import com.galleza.lovemeet.VoiceCardFeedFragment
import com.galleza.lovemeet.VoiceCardFeedItemFragment
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.gender.SelectionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoiceCardFeedTest {

    /**
     * Signs the account in on the backend and stores its profile with gender 0, without logging
     * the app in as this user.
     */
    private fun author(phone: String, nick: String): Int {
        val uid = AccountApi.signIn(phone).uid
        UserApi.putUser(uid, nick, 0, "1997-05-05")
        return uid
    }

    /** Opens the feed as its Builder starts it and waits for the first card in view. */
    private fun openFeed(): VoiceCardFeedActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        VoiceCardFeedActivity.Builder(host).start()
        val feed = Robolectric.buildActivity(VoiceCardFeedActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { (feed.findViewById<RecyclerView>(R.id.voiceCardFeedList)?.childCount ?: 0) > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return feed
    }

    /** Switches to the newest tab, which puts the card just published first, and waits for its first card. */
    private fun newestPage(feed: VoiceCardFeedActivity): VoiceCardFeedItemFragment {
        // Tab child 1 is the newest tab; the page is the VoiceCardFeedItemFragment with pageIndex
        // 1 under the single VoiceCardFeedFragment, and single() throws otherwise.
        feed.findViewById<ViewGroup>(R.id.voiceCardFeedTabs)!!.getChildAt(1).performClick()
        val page = feed.supportFragmentManager.fragments.filterIsInstance<VoiceCardFeedFragment>().single().childFragmentManager.fragments
            .filterIsInstance<VoiceCardFeedItemFragment>().single { it.pageIndex == 1 }
        awaitMain { page.requireView().findViewById<RecyclerView>(R.id.voiceCardFeedList)!!.childCount > 0 }
        return page
    }

    @Test
    fun aUserHearsAnothersCardInTheFeedAndLovesIt() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = author("8613800005401", "singer")
        val card = CardApi.addCard(author, 1, "http://127.0.0.1/song.mp3", "http://127.0.0.1/song.png")
        val lover = signInReturning("8613800005402").uid
        val feed = openFeed()

        val page = newestPage(feed)
        // A second of idle lets the card in view begin playing before its play mark is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val item = page.requireView().findViewById<RecyclerView>(R.id.voiceCardFeedList)!!.getChildAt(0)
        assertEquals("singer", item.findViewById<TextView>(R.id.voiceCardFeedNick)!!.text.toString())
        // the card in view plays, so its play mark is hidden
        assertEquals(View.INVISIBLE, item.findViewById<View>(R.id.voiceCardFeedPlay)!!.visibility)

        // The like button belongs to the page, not the item, so it acts on the card in view; the
        // item turning selected shows the liked state.
        page.requireView().findViewById<View>(R.id.voiceCardFeedLike)!!.performClick()
        awaitMain { lover in CardApi.lovers(card) && item.isSelected }
    }

    @Test
    fun theFilterShowsOnlyTheChosenGendersCards() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // She is stored with gender 0 and he with gender 1 and publishes last, so the newest page
        // shows him first until the filter is applied.
        CardApi.addCard(author("8613800008603", "she"), 1, "http://127.0.0.1/s.mp3", "http://127.0.0.1/s.png")
        val him = AccountApi.signIn("8613800008604").uid
        UserApi.putUser(him, "he", 1, "1996-06-06")
        CardApi.addCard(him, 1, "http://127.0.0.1/h.mp3", "http://127.0.0.1/h.png")
        signInReturning("8613800008605")
        val feed = openFeed()
        val list = newestPage(feed).requireView().findViewById<RecyclerView>(R.id.voiceCardFeedList)!!
        assertEquals("he", list.getChildAt(0).findViewById<TextView>(R.id.voiceCardFeedNick)!!.text.toString())

        feed.findViewById<View>(R.id.voiceCardFeedFilter)!!.performClick()
        // The selection dialog is a fragment tagged with its class name, and its view exists only
        // once it has been added and created.
        awaitMain { feed.supportFragmentManager.findFragmentByTag(SelectionDialog::class.java.name)?.view != null }
        val dialog = feed.supportFragmentManager.findFragmentByTag(SelectionDialog::class.java.name)!!.requireView()
        // Checking the female box and confirming reloads the list, and the wait below passes once
        // the first item is hers.
        dialog.findViewById<CheckBox>(R.id.mCbGenderFemale)!!.performClick()
        assertTrue(dialog.findViewById<CheckBox>(R.id.mCbGenderFemale)!!.isChecked)
        dialog.findViewById<View>(R.id.mBtnConfirm)!!.performClick()
        // the newest card now is hers: his are left out
        awaitMain {
            list.childCount > 0 && list.getChildAt(0).findViewById<TextView>(R.id.voiceCardFeedNick)!!.text.toString() == "she"
        }
    }

    @Test
    fun theLovedUserSeesTheUnreadLoveAndTheLoverInTheLikedList() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val lover = author("8613800005403", "admirer")
        val other = author("8613800005404", "other")
        // This card gives the feed at least one item for openFeed's wait to see.
        CardApi.addCard(other, 1, "http://127.0.0.1/o.mp3", "http://127.0.0.1/o.png")
        val loved = signInReturning("8613800005405").uid
        // The admirer's love is made on the backend before the feed opens, so the unread count
        // reads "1" when it loads.
        CardApi.love(lover, CardApi.addCard(loved, 1, "http://127.0.0.1/l.mp3", "http://127.0.0.1/l.png"))
        val feed = openFeed()

        val unread = feed.findViewById<TextView>(R.id.voiceCardFeedNotifyNum)!!
        awaitMain { unread.visibility == View.VISIBLE && unread.text.toString() == "1" }
        // Tapping the notify entry hides the count and opens the liked list, and afterwards the
        // backend's unread count for the loved user must reach 0.
        feed.findViewById<View>(R.id.voiceCardFeedNotify)!!.performClick()
        awaitMain { shadowOf(feed).peekNextStartedActivity() != null }
        assertEquals(View.GONE, unread.visibility)
        val liked = Robolectric.buildActivity(LikedListActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        val list = liked.findViewById<RecyclerView>(R.id.likedList)!!
        awaitMain { list.childCount == 1 }
        assertEquals("admirer", list.getChildAt(0).findViewById<TextView>(R.id.likedNick)!!.text.toString())
        // The current user is still the loved one, so the liked list shown is theirs.
        assertEquals(loved, UserManager.ins().uid)
        awaitMain { CardApi.unread(loved) == 0 }
    }

    @Test
    fun aCardsAvatarOpensItsUsersProfileAndItsGreetIsSent() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = author("8613800005406", "greeted")
        CardApi.addCard(author, 1, "http://127.0.0.1/g.mp3", "http://127.0.0.1/g.png")
        val me = signInReturning("8613800005407").uid
        val feed = openFeed()
        val item = newestPage(feed).requireView().findViewById<RecyclerView>(R.id.voiceCardFeedList)!!.getChildAt(0)

        item.findViewById<View>(R.id.voiceCardFeedAvatar)!!.performClick()
        awaitMain { shadowOf(feed).peekNextStartedActivity() != null }
        val profile = shadowOf(feed).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, profile.component!!.className)
        // The profile intent carries the author's uid under the user_id extra.
        assertEquals(author, profile.getIntExtra("user_id", 0))

        // the greeting reaches the card's user
        item.findViewById<View>(R.id.voiceCardFeedTeaseIcon)!!.performClick()
        // The greet is sent asynchronously, so the wait lasts until a message from this user is
        // visible to the author.
        awaitMain { MessageApi.visible(author, me).isNotEmpty() }
    }
}
