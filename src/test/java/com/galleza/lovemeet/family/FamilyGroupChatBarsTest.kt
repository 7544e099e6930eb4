/*
 * Follows an owner from the family detail page into the family group chat. One pending join
 * request must make the chat's request bar visible. The bar's audit button must open
 * FamilyApplyListActivity, and its detail button FamilyDetailActivity, each for the same family
 * id. Each started intent is taken off the host's queue before the next check.
 */
package com.galleza.lovemeet.family

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.family.apply.FamilyApplyListActivity
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilyGroupChatBarsTest {

    init {
        BackendServer.start()
    }

    @Test
    fun theOwnerOpensTheWaitingRequestsAndTheDetailFromTheFamilyChat() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800007093").uid
        val fid = FamilyApi.create(me, "pier")
        UserApi.putUser(7491, "lou", 0, "1998-01-01")
        // One pending request is what the owner's request bar is expected to report.
        FamilyApi.apply(7491, fid)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FamilyDetailActivity.Builder(host).build(fid)
        val detail = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // A non-empty family name shows the detail page has loaded before its chat entry is used.
        awaitMain { detail.findViewById<TextView>(R.id.barFamilyName)!!.text.isNotEmpty() }
        detail.findViewById<View>(R.id.familyDetailEnterChat)!!.performClick()
        awaitMain { shadowOf(detail).peekNextStartedActivity() != null }
        // visible() attaches the chat to a window, on top of setup().
        val chat = Robolectric.buildActivity(FamilyGroupChatActivity::class.java, shadowOf(detail).nextStartedActivity).setup().visible().get()

        val bar = chat.findViewById<View>(R.id.groupChatApplyLayout)!!
        awaitMain { bar.visibility == View.VISIBLE }
        chat.findViewById<View>(R.id.groupChatAudit)!!.performClick()
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val apply = shadowOf(chat).nextStartedActivity
        assertEquals(FamilyApplyListActivity::class.java.name, apply.component?.className)
        assertEquals(fid, apply.getIntExtra("family_id", 0))
        // After the requests page is opened, the bar turns INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, bar.visibility)

        // The queue was emptied by nextStartedActivity above, so the next peek sees only the
        // detail intent.
        chat.findViewById<View>(R.id.groupChatDetail)!!.performClick()
        awaitMain { shadowOf(chat).peekNextStartedActivity() != null }
        val page = shadowOf(chat).nextStartedActivity
        assertEquals(FamilyDetailActivity::class.java.name, page.component?.className)
        assertEquals(fid, page.getIntExtra("family_id", 0))
    }
}
