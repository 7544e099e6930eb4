/*
 * Drives the group chat screen end to end against the local backend. Each test seeds a group,
 * signs other accounts in through the backend API, and opens GroupChatActivity the way a router
 * link from HomeActivity would. It then checks what the screen shows and what other members see.
 * Helper calls hit the chat group endpoints directly with OkHttp to act as another member's app,
 * so a test can send, join, fetch or count mentions without a second screen. Every test uses its
 * own group id and phone numbers, because the backend's state carries over between tests.
 */
package com.galleza.lovemeet.groupchat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.ChatGroupApi
import backend.ConnApi
import com.galleza.lovemeet.GroupChatActivity
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.GroupChatAtListDialog
import com.galleza.lovemeet.view.GroupChatMemberListDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupChatScreenTest {

    /**
     * Searches the view tree depth first. It returns true when this view, or any descendant
     * TextView, shows exactly the given text; leaves that are not TextViews never match.
     */
    private fun View.shows(text: String): Boolean = when (this) {
        is TextView -> this.text.toString() == text
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }

    /** The group's messages as [account]'s app fetches them. */
    private fun fetchAs(account: AccountApi.Account, liveId: Int): String {
        // The uid and session go in the query as the app's requests carry them. The raw JSON body
        // is returned so a test can search it for a message text.
        val url = BackendServer.start().baseUrl() + "api/chatgroup/fetch?liveid=$liveId&uid=${account.uid}&sid=${account.session}"
        return OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
    }

    /** [account]'s app joins the group [liveId]. */
    private fun joinAs(account: AccountApi.Account, liveId: Int) {
        val url = BackendServer.start().baseUrl() + "api/chatgroup/jr_check?liveid=$liveId&uid=${account.uid}&sid=${account.session}"
        // Only the side effect of joining matters, so the response is closed unread.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().close()
    }

    /** Signs in, opens the group [liveId] through its link from home, as a banner or message link would. */
    private fun openGroup(phone: String, liveId: Int): GroupChatActivity {
        val me = signInReturning(phone)
        // Routing waits until the app's host is configured and the connection reports this user
        // online.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured && ConnApi.online(me.uid) }
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The route turns the link into an intent started from home. The activity is then built
        // from that same intent, so live_id reaches the screen exactly as the real route puts it.
        RouterComponent.route(host, "soulmatch://app?pname=groupchat&live_id=$liveId")
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(GroupChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun theGroupLinkOpensTheChatAndATextSentThereReachesAnotherMember() {
        // Another member posts before this user opens the chat, so "welcome" can only come from
        // the initial load. The typed text must then show locally and also be fetchable as the
        // other member.
        ChatGroupApi.putGroup(611, "square")
        val other = AccountApi.signIn("13800014102")
        sendToGroup(other, 611, "welcome")
        val chat = openGroup("13800014101", 611)
        val list = chat.findViewById<View>(R.id.groupChatContent)!!
        // awaitTicks is used rather than awaitMain because it advances the main looper a second
        // per step, which the chat's ticker needs.
        awaitTicks { list.shows("welcome") }
        assertEquals("square", chat.findViewById<TextView>(R.id.groupChatName)!!.text.toString())

        chat.findViewById<EditText>(R.id.groupChatText)!!.setText("hello all")
        chat.findViewById<View>(R.id.groupChatSubmit)!!.performClick()
        awaitTicks { list.shows("hello all") }
        assertTrue(fetchAs(other, 611).contains("hello all"))
    }

    @Test
    fun theMemberButtonListsTheMembersOnlineOfEachGender() {
        ChatGroupApi.putGroup(612, "evening")
        val other = AccountApi.signIn("13800014112")
        // "she" gets gender 0 and "he" gender 1, and that decides which tab of the member dialog
        // each one lands in.
        backend.UserApi.putUser(other.uid, "she", 0, "1998-01-01")
        val man = AccountApi.signIn("13800014113")
        backend.UserApi.putUser(man.uid, "he", 1, "1995-01-01")
        joinAs(other, 612)
        joinAs(man, 612)
        val chat = openGroup("13800014111", 612)
        // Waits until the member button has a click listener before clicking it.
        awaitMain { chat.findViewById<View>(R.id.groupChatMember)!!.hasOnClickListeners() }

        chat.findViewById<View>(R.id.groupChatMember)!!.performClick()
        awaitMain { chat.supportFragmentManager.findFragmentByTag(GroupChatMemberListDialog::class.java.name) != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag(GroupChatMemberListDialog::class.java.name) as GroupChatMemberListDialog
        // the first tab lists the women online, the second the men
        fun page(gender: Int) = dialog.childFragmentManager.fragments.firstOrNull { it.requireArguments().getInt("gender") == gender }?.view
        awaitMain { page(0)?.shows("she") == true && page(1)?.shows("he") == true }
        // Each tab must hold only its own gender, so neither name may appear on the other page.
        assertFalse(page(0)!!.shows("he"))
        assertFalse(page(1)!!.shows("she"))
    }

    @Test
    fun typingAtPicksAMemberAndTheSentTextMentionsThem() {
        ChatGroupApi.putGroup(613, "noon")
        val other = AccountApi.signIn("13800014122")
        backend.UserApi.putUser(other.uid, "amy", 0, "1998-01-01")
        joinAs(other, 613)
        val chat = openGroup("13800014121", 613)
        awaitMain { chat.findViewById<View>(R.id.groupChatMember)!!.hasOnClickListeners() }
        val input = chat.findViewById<EditText>(R.id.groupChatText)!!

        // A lone @ typed into the input is what opens the member picker; awaitTicks drives the
        // looper until the picker's fragment appears.
        input.append("@")
        awaitTicks { chat.supportFragmentManager.findFragmentByTag(GroupChatMemberListDialog::class.java.name) != null }
        val dialog = chat.supportFragmentManager.findFragmentByTag(GroupChatMemberListDialog::class.java.name) as GroupChatMemberListDialog
        val page = { dialog.childFragmentManager.fragments.first { it.requireArguments().getInt("gender") == 0 }.requireView() }
        awaitMain { dialog.childFragmentManager.fragments.isNotEmpty() && page().shows("amy") }
        // Clicking the first row of the gender-0 tab picks amy. The mention is inserted with a
        // trailing space so the typed text can follow it.
        page().findViewById<RecyclerView>(R.id.groupChatRecyclerview)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("@amy ", input.text.toString())

        input.append("lunch?")
        chat.findViewById<View>(R.id.groupChatSubmit)!!.performClick()
        // The mention is checked on the server side: amy's newref_count for the group must reach
        // exactly one.
        awaitMain { newRefCount(other, 613) == 1 }
    }

    /** How many messages of the group mention [account], as its app asks. */
    private fun newRefCount(account: AccountApi.Account, liveId: Int): Int {
        val url = BackendServer.start().baseUrl() + "api/chatgroup/newref_count?liveid=$liveId&uid=${account.uid}&sid=${account.session}"
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        // Reads data.count from the JSON answer. If any of those fields is missing, the call
        // throws rather than returning 0.
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").get("count").asInt
    }

    @Test
    fun aMentionWhileTheChatIsOpenShowsItsBadgeAndOnceListedIsNotCountedAgain() {
        ChatGroupApi.putGroup(614, "dawn")
        val other = AccountApi.signIn("13800014132")
        val chat = openGroup("13800014131", 614)
        // This is the signed-in uid, needed to address the mention in the raw request below.
        val me = app.core.common.account.user.UserManager.ins().userId
        // Waits for a mention count of zero before anything is sent, so the later count of 1 can
        // only come from the message below.
        awaitTicks { chat.viewModel.atNum.value == 0 }
        sendToGroup(other, 614, "not you")
        val url = BackendServer.start().baseUrl() + "api/chatgroup/send?uid=${other.uid}&sid=${other.session}"
        // A text whose refs point at this user over characters 0 to 3, the "@you" prefix. The refs
        // appear both inside content and at the top level of the request.
        val body = """{"liveid":614,"type":1,"content":{"text_content":{"text":"@you see this"},"refs":[{"uid":$me,"range":[0,3]}]},"refs":[{"uid":$me,"range":[0,3]}]}"""
        OkHttpClient().newCall(Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        val badge = chat.findViewById<View>(R.id.groupChatAtLayout)!!
        // The badge must become visible with a count of exactly 1, so the earlier "not you"
        // message, which has empty refs, is not counted.
        awaitTicks { badge.visibility == View.VISIBLE && badge.findViewById<TextView>(R.id.chatListUnread)!!.text.toString() == "1" }

        // The activity serves as both arguments of the dialog, and its atAction is passed as the
        // callback.
        val dialog = GroupChatAtListDialog(chat, chat, chat::atAction)
        dialog.show()
        awaitMain { dialog.isAdded && dialog.contentView().shows("@you see this") }
        // The list holds only messages that mention this user.
        assertFalse(dialog.contentView().shows("not you"))
        // listed once, the mention is not counted again when the group opens anew
        val again = Robolectric.buildActivity(GroupChatActivity::class.java, chat.intent).setup().get()
        awaitTicks { again.viewModel.atNum.value == 0 }
        assertFalse(again.findViewById<View>(R.id.groupChatAtLayout)!!.visibility == View.VISIBLE)
    }
}
