/*
 * Robolectric tests of gift playback. PGiftPlay plays pushed gifts one after another on a
 * SpineControlView. GiftAnimDialog shows a queued gift picture that turns visible after a short
 * delay and then removes itself. Both need GiftResourceManager to hold the four-gift wall after
 * login, which screen() waits for; the spine test also waits until the animation resources have
 * downloaded.
 */
package com.galleza.lovemeet.gift

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.presenter.PGiftPlay
import com.galleza.lovemeet.view.GiftAnimDialog
import com.galleza.lovemeet.view.SpineControlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftPlayTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    /**
     * Logs in uid, waits for the gift wall list, then returns a bare FragmentActivity to host the
     * views under test.
     */
    private fun screen(uid: Int): FragmentActivity {
        UserManager.ins().login(uid, "s-$uid")
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun arrivingGiftsPlayInTurnOnTheSpineView() {
        val activity = screen(6201)
        val spine = SpineControlView(activity)
        activity.addContentView(spine, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val play = PGiftPlay(spine)
        val played = mutableListOf<String>()
        // The listener already set on the view is kept and still called. PGiftPlay therefore still
        // gets completion events while the test records each finished file's name.
        val next = spine.completeLis
        spine.completeLis = { played += File(it).name; next?.invoke(it) }

        // the animations download after sign-in
        awaitMain { GiftResourceManager.hasRes(101) && GiftResourceManager.hasRes(103) }
        val gifts = GiftResourceManager.getGiftWallList().associateBy { it.id }
        // Gift 1 with num 2 plays twice and gift 3 once, so three completions are expected: the
        // first two share a file and the third differs.
        play.giftPlayPush(gifts.getValue(1).safeCopy().apply { num = 2 })
        play.giftPlayPush(gifts.getValue(3).safeCopy())
        // Waiting for playing to be false as well makes sure the queue has drained, not just that
        // three plays ended.
        awaitMain { played.size == 3 && !play.playing }
        assertEquals(played[0], played[1])
        assertNotEquals(played[0], played[2])
    }

    @Test
    fun aQueuedGiftImageRisesAndTheDialogLeavesWhenItEnds() {
        val activity = screen(6202)
        // Only the picture path and a count are queued; the dialog is shown on its own in the
        // activity that was just created.
        GiftAnimDialog.push2DialogQueue(GiftResourceManager.getGiftPic(103), 1)
        var dialog: GiftAnimDialog? = null
        // The dialog is looked up inside the wait, because it is added asynchronously after the
        // push.
        awaitMain {
            dialog = activity.supportFragmentManager.findFragmentByTag(GiftAnimDialog::class.java.name) as? GiftAnimDialog
            dialog?.isShowing == true
        }
        val image = dialog!!.contentView().findViewById<View>(R.id.giftAnimImage)!!
        // The image starts invisible and is visible within 400 ms of main-looper time. After two
        // more seconds the dialog is no longer added.
        assertEquals(View.INVISIBLE, image.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.VISIBLE, image.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        awaitMain { !dialog!!.isAdded }
    }
}
