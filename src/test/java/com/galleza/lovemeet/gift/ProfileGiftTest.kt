/*
 * Robolectric test of giving a gift from a user's profile page. A first sender gives gift 3
 * directly; a second sender then opens the receiver's UserInfoActivity, taps the gift count row
 * and confirms the IkAlertDialog, which sends the same gift again. The count shown goes from x1 to
 * x2 and the second sender pays 99. The guardians list opened from the profile then shows a
 * guardian value of 99 for each of the two senders.
 */
package com.galleza.lovemeet.gift

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.GiftApi
import backend.UserApi
import backend.WalletApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.strategy.SendGiftStrategy
import com.galleza.lovemeet.user.cavalier.CavalierActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileGiftTest {

    @After
    fun drain() = drainImQueue()

    @Test
    fun aGiftOnAProfileIsSentTooAndCountsOnTheReceiversListAndGuardians() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The receiver account is created through the backend and given a profile, while the
        // senders are signed in with signInReturning.
        val receiver = AccountApi.signIn("8613800013101").uid
        UserApi.putUser(receiver, "receiver", 0, "1995-01-01")
        val first = signInReturning("8613800013102").uid
        WalletApi.setGold(first, 500)
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        // Sent without callbacks, so the wait on GiftApi is what confirms that the gift arrived.
        SendGiftStrategy.sendGift(receiver, GiftResourceManager.getGiftWallList().first { it.id == 3 })
        awaitMain { GiftApi.received(receiver, 3) == 1 }

        val sender = signInReturning("8613800013103").uid
        WalletApi.setGold(sender, 500)
        val app = RuntimeEnvironment.getApplication()
        // The profile is opened from an intent whose user_id extra is the receiver.
        val screen = Robolectric.buildActivity(
            UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).putExtra("user_id", receiver)
        ).setup().visible().get()
        // x1 counts the gift the first sender gave. The tappable row is the count's parent view.
        awaitMain { screen.findViewById<TextView>(R.id.tv_count)?.text?.toString() == "x1" }
        (screen.findViewById<TextView>(R.id.tv_count)!!.parent as View).performClick()

        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count rises to x2 after the confirmed resend, and the second sender's 500 drops by
        // 99.
        awaitMain { screen.findViewById<TextView>(R.id.tv_count)?.text?.toString() == "x2" }
        assertEquals(500 - 99, WalletApi.gold(sender))

        // each sender is now one of the receiver's guardians, by the gold given
        screen.findViewById<View>(R.id.userInfoCavalier)!!.performClick()
        // The guardians screen's intent is recorded on the application's shadow, not the
        // activity's, so it is taken from there.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val ranking = Robolectric.buildActivity(CavalierActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = ranking.findViewById<RecyclerView>(R.id.cavalierRecyclerView)!!
        // Three children are awaited, but only the first two rows are read; both senders gave 99.
        awaitMain { list.childCount == 3 }
        assertEquals(listOf("守护值 99", "守护值 99"), (0 until 2).map { list.getChildAt(it).findViewById<TextView>(R.id.cavalierValue)!!.text.toString() })
    }
}
