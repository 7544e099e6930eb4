/*
 * Robolectric test of the chat gift wall, an IMGiftWallView driven by a PGiftWall presenter.
 * wall() logs in, waits for the four-gift list, hosts the view in a bare activity and opens it for
 * a receiver, collecting every send result. tapGift, which is also used by other test files, picks
 * a gift on the wall's first page. The test checks the shown gold, that the picked gift is sent
 * and received, that the combo button appears, and that the gold shown drops by the gift's price.
 */
package com.galleza.lovemeet.gift

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.GiftApi
import backend.WalletApi
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.http.GiftSendBean
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.view.IMGiftWallView
import kotlinx.android.synthetic.main.view_gift_wall.view.giftWallCombo
import kotlinx.android.synthetic.main.view_gift_wall.view.giftWallGoldNum
import kotlinx.android.synthetic.main.view_gift_wall.view.giftWallSend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Taps the gift at [index] of the gift wall [view]'s first page. */
fun tapGift(view: View, index: Int) {
    // The pager's first child is taken as the first page's RecyclerView. It is measured and laid
    // out at 1080 by 600 so that its holders are bound.
    val page = view.findViewById<ViewGroup>(R.id.giftWallViewPager)!!.getChildAt(0) as RecyclerView
    page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
    page.layout(0, 0, 1080, 600)
    // Throws if index is not bound on that page. Idling the main looper afterwards lets the
    // click's posted work run.
    page.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    ShadowLooper.idleMainLooper()
}

@RunWith(RobolectricTestRunner::class)
class GiftWallTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @After
    fun drain() = drainImQueue()

    /**
     * Each send result reaches the presenter's giftSendCallback and is appended to sent, and
     * showGiftWall(to) opens the wall for receiver to.
     */
    private fun wall(uid: Int, to: Int, sent: MutableList<GiftSendBean>): IMGiftWallView {
        UserManager.ins().login(uid, "s-$uid")
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = IMGiftWallView(activity)
        activity.setContentView(view)
        val present = PGiftWall(30000, view, view, giftSendCallback = { sent += it })
        // The view keeps its presenter in pGiftWall, which is set before the wall is shown.
        view.pGiftWall = present
        present.showGiftWall(to)
        return view
    }

    @Test
    fun theWallShowsTheGoldSendsThePickedGiftAndOffersTheCombo() {
        WalletApi.setGold(6121, 500)
        val sent = mutableListOf<GiftSendBean>()
        val view = wall(6121, 6122, sent)
        awaitMain { view.giftWallGoldNum.text.toString() == "500" }

        // tapGift uses this index in the wall list as the adapter position on the first page.
        val rose = GiftResourceManager.getGiftWallList().indexOfFirst { it.id == 1 }
        tapGift(view, rose)
        view.giftWallSend.performClick()
        awaitMain { sent.size == 1 }
        assertEquals(1, sent.single().msg.giftId)
        assertEquals(1, GiftApi.received(6122, 1))
        // After a send the combo button becomes visible.
        assertEquals(View.VISIBLE, view.giftWallCombo.visibility)
        // Gift 1 costs 10, so the shown gold goes from 500 to 490 once the balance is refreshed.
        awaitMain { view.giftWallGoldNum.text.toString() == "490" }
    }
}
