/*
 * Robolectric test of answering a received gift in a one-to-one chat. A peer first sends gift 3 to
 * the signed-in user through SendGiftStrategy. The user then opens the chat, taps the incoming
 * gift message and confirms the IkAlertDialog prompt, which sends the same gift back. The test
 * switches UserManager's login to act as each side in turn.
 */
package com.galleza.lovemeet.gift

import android.content.DialogInterface
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.GiftApi
import backend.UserApi
import backend.WalletApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.chat.openChat
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.strategy.SendGiftStrategy
import com.galleza.lovemeet.view_holder.IMIncomingGiftMessageViewHolder
import com.galleza.lovemeet.view_holder.IMOutgoingGiftMessageViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftResendTest {

    @After
    fun drain() = drainImQueue()

    @Test
    fun aTapOnAReceivedGiftSendsOneBackThatPlaysInTheChat() {
        // The backend is started inside the test because this class has no initializer or @Before
        // that starts it.
        BackendServer.start()
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800006302")
        UserApi.putUser(6301, "peer", 1, "1997-01-01")
        // Both sides get 500 gold; only the user's balance after the returned gift is checked.
        WalletApi.setGold(6301, 500)
        WalletApi.setGold(me.uid, 500)
        // Logging in as the peer makes the first sendGift go out from 6301 to me.
        UserManager.ins().login(6301, "s-6301")
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        var sent = false
        SendGiftStrategy.sendGift(me.uid, GiftResourceManager.getGiftWallList().first { it.id == 3 }.safeCopy(), { sent = true })
        awaitMain { sent }

        // Switches back to the user's own session before the chat with 6301 is opened.
        UserManager.ins().login(me.uid, me.session)
        val chat = openChat(6301).get()
        val list = chat.findViewById<RecyclerView>(R.id.messageListContent)!!
        // Maps only the attached rows to their view holders, so the waits below depend on the
        // message being laid out.
        fun holders() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
        awaitMain { holders().any { it is IMIncomingGiftMessageViewHolder } }

        holders().first { it is IMIncomingGiftMessageViewHolder }.itemView.findViewById<android.view.View>(R.id.message_item_content)!!.performClick()
        // the prompt comes 100 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The prompt is taken as the latest dialog Robolectric saw, and its positive button
        // confirms the resend.
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The returned gift is gift 3, costing 99, so the user's 500 becomes 401.
        awaitMain { GiftApi.received(6301, 3) == 1 }
        assertEquals(500 - 99, WalletApi.gold(me.uid))
        awaitMain { holders().any { it is IMOutgoingGiftMessageViewHolder } }
    }
}
