/*
 * Checks the family invite flow end to end. The signed-in user owns a family and has one
 * conversation, with user 7391. The user opens the family detail, taps the invite tile, picks
 * friends in the share dialog and invites that friend from the chat list. The chat list shows
 * conversations, so the test seeds a message and waits for HomeActivity's conversation list to
 * load before the detail page starts. Success is judged by the toast and by the invitation text
 * among the friend's messages.
 */
package com.galleza.lovemeet.family

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.MessageApi
import backend.UserApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.R
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.details.FamilyInviteFriendsChatListDialog
import com.galleza.lovemeet.family.details.ShareFamilyDialog
import com.galleza.lovemeet.signInReturning
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FamilyInviteTest {

    /**
     * JUnit makes a new instance for each test, so the backend is started before every one.
     */
    init {
        BackendServer.start()
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun drain() = drainImQueue()

    @Test
    fun aMemberInvitesAFriendFromTheDetailPageAndTheInvitationReachesTheFriendsChat() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val me = signInReturning("13800007091").uid
        val fid = FamilyApi.create(me, "tea club")
        // User 7391, nicknamed kim, sends one message to the signed-in user, which creates the
        // single conversation the friends list shows later.
        UserApi.putUser(7391, "kim", 0, "1998-01-01")
        MessageApi.sendText(7391, me, "hi")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The wait requires at least one loaded conversation before the detail page opens, so the
        // friends dialog has a row to show.
        awaitMain { (ImCenter.loadConversationList()?.size ?: 0) > 0 }

        FamilyDetailActivity.Builder(home).build(fid)
        val screen = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        awaitMain { screen.findViewById<LinearLayout>(R.id.familyDetailMemberContent)!!.childCount > 0 }
        // The first tile in the member strip is the invite entry; its label 邀请 is checked before
        // clicking.
        val invite = screen.findViewById<LinearLayout>(R.id.familyDetailMemberContent)!!.getChildAt(0)
        assertEquals("邀请", invite.findViewById<TextView>(R.id.memberName)!!.text.toString())
        invite.performClick()

        val fragments = screen.supportFragmentManager
        // Dialogs are looked up by a tag equal to their class name. The as? cast keeps the wait
        // polling while the fragment is still missing.
        awaitMain { (fragments.findFragmentByTag(ShareFamilyDialog::class.java.name) as? ShareFamilyDialog)?.isShowing == true }
        val share = fragments.findFragmentByTag(ShareFamilyDialog::class.java.name) as ShareFamilyDialog
        share.contentView().findViewById<View>(R.id.iv_friends)!!.performClick()
        awaitMain { (fragments.findFragmentByTag(FamilyInviteFriendsChatListDialog::class.java.name) as? FamilyInviteFriendsChatListDialog)?.isShowing == true }
        val friends = fragments.findFragmentByTag(FamilyInviteFriendsChatListDialog::class.java.name) as FamilyInviteFriendsChatListDialog
        val list = friends.contentView().findViewById<RecyclerView>(R.id.friendsChatRecyclerview)!!
        // Layout is redone inside the wait, so the check passes once the adapter has delivered
        // exactly one row.
        awaitMain {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            list.childCount == 1
        }
        assertEquals("kim", list.getChildAt(0).findViewById<TextView>(R.id.friendListName)!!.text.toString())
        list.getChildAt(0).findViewById<View>(R.id.friendListInviteBtn)!!.performClick()

        // The friend's messages from the signed-in user are read only after the toast 邀请成功
        // appears. The assertion prints the whole list if no message names the family.
        awaitMain { ShadowToast.getTextOfLatestToast() == "邀请成功" }
        val received = MessageApi.visible(7391, me).map { it.toString() }
        assertTrue(received.toString(), received.any { it.contains("邀请你加入家族「tea club」") })
    }
}
