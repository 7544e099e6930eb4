package com.galleza.lovemeet.gift

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.view.GiftAnimDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GiftPlayTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    private fun screen(uid: Int): FragmentActivity {
        UserManager.ins().login(uid, "s-$uid")
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun aQueuedGiftImageRisesAndTheDialogLeavesWhenItEnds() {
        val activity = screen(6202)
        GiftAnimDialog.push2DialogQueue(GiftResourceManager.getGiftPic(103), 1)
        var dialog: GiftAnimDialog? = null
        awaitMain {
            dialog = activity.supportFragmentManager.findFragmentByTag(GiftAnimDialog::class.java.name) as? GiftAnimDialog
            dialog?.isShowing == true
        }
        val image = dialog!!.contentView().findViewById<View>(R.id.giftAnimImage)!!
        assertEquals(View.INVISIBLE, image.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(View.VISIBLE, image.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        awaitMain { !dialog!!.isAdded }
    }
}
