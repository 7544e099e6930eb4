/*
 * Tests the message tab fragment hosted in a bare AppCompatActivity, with users, wallets, messages
 * and families seeded straight into the backend APIs. show() signs in the viewer and commits the
 * fragment; rows() forces a layout on a tall surface so the bound rows exist as children, and
 * row() finds one by its shown name. The tests cover opening a chat and seeing its received gift
 * play, opening a family chat and dissolving the family, listing again after the view is
 * recreated, and marking all conversations read from a row's menu. After each test the IM queue is
 * drained.
 */
package com.galleza.lovemeet.message

import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.MessageApi
import backend.UserApi
import backend.WalletApi
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.R
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.view.SpineControlView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MessageTabTest {

    @After
    fun drain() = drainImQueue()

    private fun show(uid: Int): MessageFragment {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The session takes the s-<uid> form, the same sid the raw gift request below sends for
        // its user.
        UserManager.ins().login(uid, "s-$uid")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MessageFragment()
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun rows(fragment: MessageFragment): List<android.view.View> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.message_recyclerview)!!
        // RecyclerView only creates children for rows that fit its laid-out size; measuring with
        // unspecified specs and laying out at 1080 by 10000 leaves room for every row these tests
        // seed.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(fragment: MessageFragment, name: String) =
        rows(fragment).firstOrNull { it.findViewById<TextView>(R.id.chatListName)?.text?.toString() == name }

    @Test
    fun theTabListsAConversationAndARowTapMarksItReadAndOpensTheChatWhereTheGiftReceivedPlays() {
        UserApi.putUser(5102, "peer", 0, "")
        // The sender gets gold first, then the gift goes through a direct HTTP call to the
        // backend's send_gift endpoint; the response is closed unread.
        WalletApi.setGold(5102, 500)
        val gift = BackendServer.start().baseUrl() + "api/message/send_gift?uid=5102&sid=s-5102&to_user_id=5101&gift_id=3&num=1"
        OkHttpClient().newCall(Request.Builder().url(gift).build()).execute().close()
        MessageApi.sendText(5102, 5101, "hello")
        val fragment = show(5101)
        awaitMain { GiftResourceManager.hasRes(103) }

        // Once the list has loaded, the peer's row shows the text hello in its content view.
        awaitMain { row(fragment, "peer")?.findViewById<TextView>(R.id.chatListContent)?.text?.toString() == "hello" }
        row(fragment, "peer")!!.performClick()

        // A tap both posts the unread clean request and hides the row's badge; unread() returns
        // null once the badge is not visible.
        awaitMain { BackendServer.start().log.contains("POST api/v2/message/unread/clean") && unread(fragment, "peer") == null }
        val activity = shadowOf(fragment.requireActivity())
        awaitMain { activity.peekNextStartedActivity()?.component?.className == IMMessageListActivity::class.java.name }
        val intent = activity.nextStartedActivity
        // The started intent carries the peer's uid, 5102.
        assertEquals(5102, intent.getIntExtra("", 0))
        // the chat's requests wait behind this one until the test listens to its gift player
        val gate = CompletableDeferred<Unit>()
        var waiting = false
        // waiting turns true once ImCenter has run this block, and the chat is built only after
        // that.
        ImCenter.execute { waiting = true; GlobalScope.launch { gate.await() } }
        awaitMain { waiting }
        val chat = Robolectric.buildActivity(IMMessageListActivity::class.java, intent).setup().get()
        // pGiftPlay is set once the chat has its gift player; the listener can only be wrapped
        // after that.
        awaitMain { chat.pGiftPlay != null }
        val spine = chat.findViewById<SpineControlView>(R.id.messageSpineView)!!
        val played = mutableListOf<String>()
        val next = spine.completeLis
        // The old listener is kept and called from the wrapper, so the chat's own completion
        // handling still runs while the test records each value passed in.
        spine.completeLis = { played += it; next?.invoke(it) }
        // Completing the gate lets the coroutine waiting on it finish; the test then waits for the
        // wrapped listener to record a finished play.
        gate.complete(Unit)
        awaitMain { played.isNotEmpty() }
    }

    @Test
    fun aFamilyMemberSeesTheFamilyRowAndATapOpensTheFamilyChat() {
        UserApi.putUser(5201, "member", 0, "")
        // create returns the family id, which the family chat must get as its liveId.
        val fid = FamilyApi.create(5201, "moon club")
        val fragment = show(5201)

        awaitMain { row(fragment, "moon club") != null }
        row(fragment, "moon club")!!.performClick()
        val activity = shadowOf(fragment.requireActivity())
        awaitMain { activity.peekNextStartedActivity()?.component?.className == FamilyGroupChatActivity::class.java.name }
        val chat = Robolectric.buildActivity(FamilyGroupChatActivity::class.java, activity.nextStartedActivity).setup().get()
        assertEquals(fid, chat.viewModel.liveId)
    }

    @Test
    fun theOwnerDissolvesTheFamilyFromItsPageAndTheFamilyRowGoes() {
        UserApi.putUser(5301, "owner", 0, "")
        val fid = FamilyApi.create(5301, "sun club")
        val fragment = show(5301)
        awaitMain { row(fragment, "sun club") != null }

        FamilyDetailActivity.Builder(fragment.requireActivity()).build(fid)
        // Builder.build starts FamilyDetailActivity from the fragment's activity; that next
        // started intent is built into the page.
        val page = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(fragment.requireActivity()).nextStartedActivity).setup().get()
        awaitMain { page.findViewById<TextView>(R.id.barFamilyName)!!.text.toString() == "sun club" }
        page.findViewById<android.view.View>(R.id.familyDetailMore)!!.performClick()
        val menu = (ShadowDialog.getLatestDialog() as IkBottomSheetDialog).findViewById<ListView>(R.id.listview)!!
        // performItemClick needs a row view, so one is made from the adapter; index 2 is used as
        // position and id, then the confirm dialog's positive button is pressed.
        menu.performItemClick(menu.adapter.getView(2, null, menu), 2, 2)
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        awaitMain { page.isFinishing && row(fragment, "sun club") == null }
        // familyOf gives 0 once the owner has no family.
        assertEquals(0, FamilyApi.familyOf(5301))
    }

    @Test
    fun theTabListsItsConversationsAgainWhenItsViewIsRecreated() {
        UserApi.putUser(9422, "again", 0, "")
        MessageApi.sendText(9422, 9421, "hi")
        val fragment = show(9421)
        awaitMain { row(fragment, "again") != null }

        // Detaching destroys the fragment's view and attaching creates a new one, so the new view
        // must list the conversation again.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        awaitMain { row(fragment, "again") != null }
    }

    private fun unread(fragment: MessageFragment, name: String) =
        row(fragment, name)?.findViewById<TextView>(R.id.chatListUnread)?.takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    private fun allRead(viewer: Int, peer: Int) =
        MessageApi.visible(viewer, peer).all { it.get("has_read").asInt == 1 }

    @Test
    fun readAllFromARowsMenuAsksFirstThenClearsEveryConversation() {
        UserApi.putUser(9412, "first", 0, "")
        UserApi.putUser(9413, "second", 0, "")
        MessageApi.sendText(9412, 9411, "hi")
        MessageApi.sendText(9413, 9411, "hey")
        val fragment = show(9411)
        // Each peer sent one message, so each badge reads 1.
        awaitMain { unread(fragment, "first") == "1" && unread(fragment, "second") == "1" }

        row(fragment, "first")!!.performLongClick()
        val items = ArrayList<View>()
        (ShadowDialog.getLatestDialog() as IkBottomSheetDialog).window!!.decorView
            .findViewsWithText(items, fragment.getString(R.string.read_all), View.FIND_VIEWS_WITH_TEXT)
        items.single().performClick()
        val confirm = ShadowDialog.getLatestDialog() as IkAlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Both the backend flags and both badges must change, for the peer whose menu was used and
        // for the other one.
        awaitMain { allRead(9411, 9412) && allRead(9411, 9413) && unread(fragment, "first") == null && unread(fragment, "second") == null }
    }
}
