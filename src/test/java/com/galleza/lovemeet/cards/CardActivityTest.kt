/*
 * Covers CardActivity for a visitor and for the card's owner. open parses each card's backend JSON
 * into CardBean, starts the screen through a bare host activity as the Builder does, and idles one
 * second so the first card begins playing. current returns the item at the first visible position.
 * The visitor tests pause, love and meet a block. The owner test uses option to drive the owner's
 * menu, sets one card recommended, is refused deleting it, deletes the other after confirming, and
 * watches the open profile's card tiles drop from 3 to 2.
 */
package com.galleza.lovemeet.cards

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.CardApi
import backend.ProfileApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.CardActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.bean.CardBean
import com.galleza.lovemeet.custom.HomeBigAvatarView
import com.galleza.lovemeet.signInReturning
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CardActivityTest {

    /** Opens the card screen on [owner]'s cards as its Builder starts it, and lets the first card play. */
    private fun open(owner: Int, vararg cardIds: Int): CardActivity {
        // Cards are read back from the backend as JSON and parsed with Gson, so the screen
        // receives them as the server stores them.
        val cards = cardIds.map { Gson().fromJson(CardApi.card(it), CardBean::class.java) }.toTypedArray()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CardActivity.Builder(host, owner, cards).start()
        val activity = Robolectric.buildActivity(CardActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    private fun CardActivity.current(): View {
        val list = findViewById<RecyclerView>(R.id.card_recyclerview)!!
        val manager = list.layoutManager as LinearLayoutManager
        // findViewByPosition returns null for a position that is not laid out, so this relies on
        // the idle in open having laid out the list.
        return manager.findViewByPosition(manager.findFirstVisibleItemPosition())!!
    }

    @Test
    fun aVisitorHearsAnothersCardPausesItAndLovesIt() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = AccountApi.signIn("8613800005301").uid
        UserApi.putUser(author, "author", 1, "1995-01-01")
        val card = CardApi.addCard(author, 1, "http://127.0.0.1/voice.mp3", "http://127.0.0.1/bg.png")
        val visitor = signInReturning("8613800005302").uid
        val activity = open(author, card)

        val item = activity.current()
        // While the first card plays, the avatar waves; a tap on the item stops the waving and
        // shows the play state view, which marks it paused.
        assertTrue(item.findViewById<HomeBigAvatarView>(R.id.card_big_avatar)!!.isWaving)
        // The more button is hidden for a visitor, and only the owner test uses it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.card_more)!!.visibility)
        item.performClick()
        assertFalse(item.findViewById<HomeBigAvatarView>(R.id.card_big_avatar)!!.isWaving)
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.play_state_view)!!.visibility)

        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.card_love_view_group)!!.visibility)
        item.findViewById<View>(R.id.loveContainer)!!.performClick()
        // The love is checked on the backend and awaited, because the request completes
        // asynchronously.
        awaitMain { visitor in CardApi.lovers(card) }
    }

    @Test
    fun aVisitorTheAuthorBlockedIsToldWhyTheLoveIsRefused() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val author = AccountApi.signIn("8613800008601").uid
        UserApi.putUser(author, "blocker", 0, "1995-01-01")
        val card = CardApi.addCard(author, 1, "http://127.0.0.1/v.mp3", "http://127.0.0.1/v.png")
        val visitor = signInReturning("8613800008602").uid
        // The block is set before the screen opens, so the love request meets it.
        ProfileApi.block(author, visitor)
        val activity = open(author, card)

        activity.current().findViewById<View>(R.id.loveContainer)!!.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "对方已将你拉黑" }
        // The refusal toast alone is not enough: the backend must also not list the visitor as a
        // lover.
        assertFalse(visitor in CardApi.lovers(card))
    }

    @Test
    fun theOwnerSetsACardRecommendedAndDeletesAnother() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val owner = signInReturning("8613800005303").uid
        val first = CardApi.addCard(owner, 1, "http://127.0.0.1/a.mp3", "http://127.0.0.1/a.png")
        val second = CardApi.addCard(owner, 1, "http://127.0.0.1/b.mp3", "http://127.0.0.1/b.png")
        // The owner's profile is opened and made visible first, so its card tiles can later be
        // seen to drop after the deletion.
        val profile = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), UserInfoActivity::class.java).putExtra("user_id", owner)
        ).setup().visible().get()
        fun profileTiles() = profile.findViewById<ViewGroup>(R.id.userInfoCards)?.childCount
        // the two cards and the tile that records another
        awaitMain { profileTiles() == 3 }
        val activity = open(owner, first, second)

        option(activity, "设为推荐")
        awaitMain { ShadowToast.getTextOfLatestToast() == "设为推荐卡片成功" }
        // The backend must now mark the first card with is_recommend 1.
        assertEquals(1, CardApi.card(first)!!.get("is_recommend").asInt)
        // the recommended card may not be deleted
        option(activity, "删除")
        assertEquals("推荐卡片不可删除哦", ShadowToast.getTextOfLatestToast())

        // Scrolls one card past the one in view so the menu acts on the second card; the idle that
        // follows lets the scroll settle before option reads the list.
        activity.findViewById<RecyclerView>(R.id.card_recyclerview)!!.scrollToPosition(
            (activity.findViewById<RecyclerView>(R.id.card_recyclerview)!!.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition() + 1
        )
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        option(activity, "删除")
        // Deleting a card that is not recommended first asks for confirmation in an IkAlertDialog,
        // and only its positive button goes on to delete.
        val confirm = ShadowDialog.getLatestDialog() as IkAlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // Only the second card is gone from the backend; the recommended one remains.
        assertEquals(null, CardApi.card(second))
        assertTrue(CardApi.card(first) != null)
        // the owner's profile no longer shows the deleted card
        awaitMain { profileTiles() == 2 }
    }

    /** Opens the owner's menu and taps [action]. */
    private fun option(activity: CardActivity, action: String) {
        activity.findViewById<View>(R.id.card_more)!!.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview)!!
        // Menu rows are matched by the text of each adapter view, so first() throws if no entry
        // reads exactly as [action].
        val position = (0 until list.adapter.count).first { (list.adapter.getView(it, null, list) as TextView).text == action }
        list.performItemClick(list.getChildAt(position), position, 0)
        // Idling runs whatever the item click posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
