/*
 * Covers the share sheet opened from a voice card in the feed. openFeedWithACard seeds the backend
 * with one author and one card, signs in a second account, starts the feed through its Builder and
 * waits until the list has a row. openShareSheet clicks that row's share button and returns the
 * single CommonShareDialog added. The tests then press a share target and check the latest toast
 * and whether the sheet is still attached.
 */
package com.galleza.lovemeet.share

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.CardApi
import backend.UserApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.VoiceCardFeedActivity
import com.galleza.lovemeet.dialog.CommonShareDialog
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonShareDialogTest {

    private fun openFeedWithACard(): VoiceCardFeedActivity {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The author's uid is used only to seed the user and the card; signInReturning afterwards
        // makes a second account the one the app runs as.
        val author = AccountApi.signIn("8613800006201").uid
        UserApi.putUser(author, "sharer", 0, "1996-06-06")
        CardApi.addCard(author, 1, "http://127.0.0.1/s.mp3", "http://127.0.0.1/s.png")
        signInReturning("8613800006202")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Builder.start only records an intent on the host's shadow, so the feed activity is built
        // from that intent and gets its extras.
        VoiceCardFeedActivity.Builder(host).start()
        val feed = Robolectric.buildActivity(VoiceCardFeedActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { (feed.findViewById<RecyclerView>(R.id.voiceCardFeedList)?.childCount ?: 0) > 0 }
        // Advancing the main clock by one second runs the tasks scheduled within that second
        // before the test clicks a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return feed
    }

    private fun openShareSheet(feed: VoiceCardFeedActivity): CommonShareDialog {
        val item = feed.findViewById<RecyclerView>(R.id.voiceCardFeedList)!!.getChildAt(0)
        item.findViewById<View>(R.id.voiceCardFeedShare)!!.performClick()
        awaitMain { feed.supportFragmentManager.fragments.any { it is CommonShareDialog } }
        return feed.supportFragmentManager.fragments.filterIsInstance<CommonShareDialog>().single()
    }

    @Test
    fun aCardsShareButtonOpensTheSheetAndSharesToQq() {
        val feed = openFeedWithACard()
        val sheet = openShareSheet(feed)
        sheet.contentView().findViewById<View>(R.id.iv_qq)!!.performClick()
        // the QQ stand-in answers as a device without QQ: the share starts (the sheet closes) and fails
        awaitMain { ShadowToast.getTextOfLatestToast() == "分享失败" }
        awaitMain { feed.supportFragmentManager.fragments.none { it is CommonShareDialog } }
    }

    @Test
    fun withoutWechatTheSheetSaysSoAndStaysOpen() {
        val feed = openFeedWithACard()
        val sheet = openShareSheet(feed)
        sheet.contentView().findViewById<View>(R.id.iv_wechat)!!.performClick()
        // idle runs everything queued on the main looper, so a toast posted by the click exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(feed.getString(R.string.share_wechat_unavailable), ShadowToast.getTextOfLatestToast())
        assertEquals(true, sheet.isAdded)
    }
}
