/*
 * Covers the owner's list of join requests. It checks approving one request, rejecting the rest in
 * a batch, a request already handled elsewhere, and rejecting a single request. Each test signs in
 * an owner, creates a family through FamilyApi, files requests and opens FamilyApplyListActivity
 * from the intent HomeActivity tried to start. Results are read both from FamilyApi (membership
 * and pending applicants) and from the list rows.
 */
package com.galleza.lovemeet.family

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.family.apply.FamilyApplyListActivity
import com.galleza.lovemeet.signInReturning
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FamilyApplyListTest {

    /**
     * Starts BackendServer as each test instance is created, before any sign-in.
     */
    init {
        BackendServer.start()
    }

    @Test
    fun theOwnerApprovesOneRequestThenRejectsTheRestFromTheRoute() {
        val owner = signInReturning("13800007011").uid
        val fid = FamilyApi.create(owner, "early birds")
        // Requests are filed in the order ann, bob, cid, and the list is expected to show them in
        // that order.
        listOf(7101 to "ann", 7102 to "bob", 7103 to "cid").forEach { (uid, nick) ->
            UserApi.putUser(uid, nick, 0, "1998-01-01")
            FamilyApi.apply(uid, fid)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The route URL names the page and the family id. The intent it produces is captured and
        // started by hand, because Robolectric does not launch it.
        RouterComponent.route(home, "soulmatch://app?pname=familyapplylist&family_id=$fid")
        awaitMain { shadowOf(home).peekNextStartedActivity() != null }
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(FamilyApplyListActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(FamilyApplyListActivity::class.java, intent).setup().get()

        val list = screen.findViewById<RecyclerView>(R.id.familyApplyList)!!
        awaitMain { list.childCount == 3 }
        // Approving the first row (ann, 7101) makes her a member and removes her row, so bob moves
        // to position 0.
        list.getChildAt(0).findViewById<View>(R.id.familyApplyPass)!!.performClick()
        awaitMain { FamilyApi.familyOf(7101) == fid && list.adapter!!.itemCount == 2 }
        assertEquals("bob", list.getChildAt(0).findViewById<TextView>(R.id.familyApplyNick)!!.text.toString())

        // The batch dialog's negative button does not cancel: it opens a second IkAlertDialog, and
        // that dialog's positive button rejects everyone left.
        screen.findViewById<View>(R.id.familyApplyBatch)!!.performClick()
        awaitMain { ShadowDialog.getLatestDialog() is IkAlertDialog }
        val choice = ShadowDialog.getLatestDialog() as IkAlertDialog
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The identity check !== waits for a different dialog from the first one, not merely for
        // the first one to still be showing.
        awaitMain { ShadowDialog.getLatestDialog() !== choice && ShadowDialog.getLatestDialog().isShowing }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { FamilyApi.applicants(fid).isEmpty() && list.adapter!!.itemCount == 0 }
        // A familyOf result of 0 means bob belongs to no family, so the batch was a rejection.
        assertEquals(0, FamilyApi.familyOf(7102))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.familyApplyEmpty)!!.visibility)
    }

    @Test
    fun aRequestHandledElsewhereIsToldAndDropped() {
        val owner = signInReturning("13800007012").uid
        val fid = FamilyApi.create(owner, "late owls")
        UserApi.putUser(7111, "dee", 0, "1998-01-01")
        FamilyApi.apply(7111, fid)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        FamilyApplyListActivity.Builder(home).build(fid)
        val screen = Robolectric.buildActivity(FamilyApplyListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.familyApplyList)!!
        awaitMain { list.childCount == 1 }
        // Emptying the backend's applicant list behind the screen makes the row's request already
        // handled when it is approved.
        FamilyApi.applicants(fid).clear()
        list.getChildAt(0).findViewById<View>(R.id.familyApplyPass)!!.performClick()
        // The screen is expected to show a toast and drop the stale row, while the applicant stays
        // outside the family.
        awaitMain { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "申请已处理" && list.adapter!!.itemCount == 0 }
        assertEquals(0, FamilyApi.familyOf(7111))
    }

    @Test
    fun theOwnerRejectsOneRequestAndTheApplicantStaysOut() {
        val owner = signInReturning("13800007013").uid
        val fid = FamilyApi.create(owner, "night owls")
        listOf(7121 to "eve", 7122 to "fay").forEach { (uid, nick) ->
            UserApi.putUser(uid, nick, 0, "1998-01-01")
            FamilyApi.apply(uid, fid)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        FamilyApplyListActivity.Builder(home).build(fid)
        val screen = Robolectric.buildActivity(FamilyApplyListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.familyApplyList)!!
        awaitMain { list.childCount == 2 }
        // Rejecting the first row (eve, 7121) leaves only 7122 pending, and eve gets no family.
        list.getChildAt(0).findViewById<View>(R.id.familyApplyReject)!!.performClick()
        awaitMain { FamilyApi.applicants(fid) == listOf(7122) && list.adapter!!.itemCount == 1 }
        assertEquals(0, FamilyApi.familyOf(7121))
        assertEquals("fay", list.getChildAt(0).findViewById<TextView>(R.id.familyApplyNick)!!.text.toString())
    }
}
