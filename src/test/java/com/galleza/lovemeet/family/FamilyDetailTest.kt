/*
 * Checks the family detail page for three roles: a member, a non-member and the owner. Each test
 * stores the family through FamilyApi, signs in, and starts FamilyDetailActivity from the intent a
 * host tried to start, reached either through a route link or through the Builder. The action
 * button's label and what its confirm dialog does depend on that role. Results are read from the
 * views, the toasts, FamilyApi and the server log.
 */
package com.galleza.lovemeet.family

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FamilyDetailTest {

    init {
        BackendServer.start()
    }

    @Test
    fun aMemberOpensTheFamilyByItsLinkChecksInAndQuits() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The owner is stored directly as user 7201. The signed-in user joins afterwards as a
        // plain member.
        UserApi.putUser(7201, "boss", 1, "1990-02-02")
        val fid = FamilyApi.create(7201, "sunrise")
        val me = signInReturning("13800007021").uid
        FamilyApi.join(me, fid)
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        RouterComponent.route(host, "soulmatch://app?pname=familydetail&family_id=$fid")
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        awaitMain { screen.findViewById<TextView>(R.id.barFamilyName)!!.text.toString() == "sunrise" }
        assertEquals("boss", screen.findViewById<TextView>(R.id.familyOwnerName)!!.text.toString())
        // The member count is 2 (the owner plus the joined user) out of 100.
        assertEquals("家族成员 2/100", screen.findViewById<TextView>(R.id.familyDetailMemberNum)!!.text.toString())
        // For a member, the action button is expected to carry the quit label.
        assertEquals("退出家族", screen.findViewById<TextView>(R.id.familyDetailActionBtn)!!.text.toString())

        // Checking in must register on the backend and show the success toast. The text change
        // below comes only after the family is fetched again.
        screen.findViewById<View>(R.id.familyDetailCheckIn)!!.performClick()
        awaitMain { FamilyApi.checkedIn(fid, me) && ShadowToast.getTextOfLatestToast() == "签到成功" }
        // the page shows the family as fetched again: checked in
        awaitMain { screen.findViewById<TextView>(R.id.familyDetailCheckInText)!!.text.toString() == "已签到" }

        // The action button asks for confirmation. The positive button of that IkAlertDialog
        // performs the quit, which finishes the screen and leaves the user with family 0.
        screen.findViewById<View>(R.id.familyDetailActionBtn)!!.performClick()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { screen.isFinishing }
        assertEquals(0, FamilyApi.familyOf(me))
    }

    @Test
    fun aNonMemberAsksToJoinFromTheActionButton() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(7203, "lead", 1, "1990-02-02")
        val fid = FamilyApi.create(7203, "noon")
        signInReturning("13800007023")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        FamilyDetailActivity.Builder(host).build(fid)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.barFamilyName)!!.text.toString() == "noon" }
        // For a non-member, the same button carries the join label, and confirming it sends a
        // request rather than joining outright.
        assertEquals("加入家族", screen.findViewById<TextView>(R.id.familyDetailActionBtn)!!.text.toString())
        screen.findViewById<View>(R.id.familyDetailActionBtn)!!.performClick()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "申请已发送" }
        // The request is checked in BackendServer's log as a GET to api/chatgroup/apply.
        assertTrue(BackendServer.start().log.contains("GET api/chatgroup/apply"))
    }

    @Test
    fun theOwnerMayNotQuit() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800007022").uid
        // The signed-in user creates the family and so is its owner.
        val fid = FamilyApi.create(me, "dusk")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        FamilyDetailActivity.Builder(host).build(fid)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitMain { screen.findViewById<TextView>(R.id.barFamilyName)!!.text.toString() == "dusk" }
        screen.findViewById<View>(R.id.familyDetailActionBtn)!!.performClick()
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirmed quit is refused with a toast, and familyOf still returns fid.
        awaitMain { ShadowToast.getTextOfLatestToast() == "族长不能退出家族" }
        assertEquals(fid, FamilyApi.familyOf(me))
    }
}
