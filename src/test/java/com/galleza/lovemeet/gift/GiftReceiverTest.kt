/*
 * Robolectric test of giving one gift to several group members from the group chat gift wall.
 * member() creates accounts and puts them into a group through the backend's jr_check endpoint.
 * The test signs in as a third user with 500 gold, routes into GroupChatActivity, opens
 * SelectGiftReceiverDialog from the wall's top line, picks both members and sends gift 3. It
 * checks that each member got one and that the sender paid once per receiver. drainImQueue runs
 * after the test.
 */
package com.galleza.lovemeet.gift

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.ChatGroupApi
import backend.ConnApi
import backend.GiftApi
import backend.UserApi
import backend.WalletApi
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.GroupChatActivity
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.GiftWallTopView
import com.galleza.lovemeet.view.GroupChatGiftWallView
import com.galleza.lovemeet.view.SelectGiftReceiverDialog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class GiftReceiverTest {

    @After
    fun drain() = drainImQueue()

    /**
     * Signs in an account for phone and stores its profile. It then calls jr_check synchronously
     * with that session, so the user is in group liveId before the chat opens. Returns the uid.
     */
    private fun member(phone: String, nick: String, gender: Int, liveId: Int): Int {
        val account = AccountApi.signIn(phone)
        UserApi.putUser(account.uid, nick, gender, "1996-01-01")
        // BackendServer.start() is called here for its baseUrl, which the jr_check URL is built
        // on.
        val url = BackendServer.start().baseUrl() + "api/chatgroup/jr_check?liveid=$liveId&uid=${account.uid}&sid=${account.session}"
        // The response is closed unread; the call is made only for its effect on the backend.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
        return account.uid
    }

    /** The row of [nick] in the receiver list's open pages. */
    private fun row(dialog: SelectGiftReceiverDialog, nick: String): View? =
        dialog.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(R.id.groupChatRecyclerview) }
            .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .firstOrNull { it.findViewById<TextView>(R.id.receiverName)?.text?.toString() == nick }

    @Test
    fun theGroupGiftWallsReceiversArePickedFromTheMembersAndEachGetsTheGift() {
        ChatGroupApi.putGroup(631, "gifts")
        val she = member("13800016302", "she", 0, 631)
        val he = member("13800016303", "he", 1, 631)
        val me = signInReturning("13800016301").uid
        WalletApi.setGold(me, 500)
        // The sender must be online with ConnApi as well as having a configured host before the
        // chat is opened.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured && ConnApi.online(me) }
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The deep link only records a started intent, so GroupChatActivity is built from it and
        // made visible.
        RouterComponent.route(host, "soulmatch://app?pname=groupchat&live_id=631")
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        val wall = chat.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)!!
        // The wall's presenter is assigned asynchronously, so showGiftWall is called only after
        // pGiftWall is set.
        awaitMain { wall.pGiftWall != null }
        wall.pGiftWall!!.showGiftWall()

        // the picked line on top of the wall opens the list of members to give to
        wall.findViewById<View>(R.id.selectContentLayout)!!.performClick()
        val tag = SelectGiftReceiverDialog::class.java.name
        awaitMain { chat.supportFragmentManager.findFragmentByTag(tag) != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag(tag) as SelectGiftReceiverDialog
        awaitMain { row(dialog, "she") != null && row(dialog, "he") != null }
        row(dialog, "she")!!.performClick()
        row(dialog, "he")!!.performClick()
        dialog.requireView().findViewById<TextView>(R.id.tvSure)!!.performClick()
        // Confirming with tvSure hands both picked members to the wall's top view, whose
        // selectUsers then holds two.
        awaitMain { wall.findViewById<GiftWallTopView>(R.id.giftWallTopView)!!.selectUsers.size == 2 }

        // The page is measured and laid out by hand at 1080 by 600 so that the RecyclerView binds
        // its holders. Before that, findViewHolderForAdapterPosition has nothing to return.
        val page = wall.findViewById<ViewGroup>(R.id.giftWallViewPager)!!.getChildAt(0) as RecyclerView
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 600)
        page.findViewHolderForAdapterPosition(GiftResourceManager.getGiftWallList().indexOfFirst { it.id == 3 })!!.itemView.performClick()
        // Idling the main looper lets work posted by the gift tap run before the send button is
        // pressed.
        ShadowLooper.idleMainLooper()
        wall.findViewById<View>(R.id.giftWallSend)!!.performClick()
        awaitMain { GiftApi.received(she, 3) == 1 && GiftApi.received(he, 3) == 1 }
        // Gift 3 costs 99 and is paid for each of the two receivers: 500 - 2 * 99 = 302.
        assertEquals(500 - 2 * 99, WalletApi.gold(me))
    }
}
