/*
 * Robolectric tests that drive the family group chat against a local backend. Each test seeds
 * users, a family and sometimes messages through the backend helper APIs, then opens the chat and
 * acts through clicks. It then waits on the view model's message list or on the fragment manager,
 * because the screens fill in asynchronously. openFromDetail is the shared way in: a bare host
 * activity starts the family detail page, and the detail page starts the chat. It needs the member
 * to have joined the family and the app host to be configured before the detail screen is built.
 */
package com.galleza.lovemeet.family

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import app.chat.message.GroupChatRouteAction
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.AccountApi
import backend.BackendServer
import backend.FamilyApi
import backend.WalletApi
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.family.details.FamilyDetailActivity
import com.galleza.lovemeet.family.red_package.RedPackageCreateDialog
import com.galleza.lovemeet.family.red_package.RedPackageOpenDialog
import com.galleza.lovemeet.model.FamilyGroupChatViewModel
import com.galleza.lovemeet.groupchat.awaitTicks
import com.galleza.lovemeet.groupchat.sendToGroup
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.GroupChatAtListDialog
import com.galleza.lovemeet.view_holder.GroupChatRouteActionBean
import com.galleza.lovemeet.view_holder.GroupChatRouteType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilyGroupChatTest {

    /**
     * JUnit makes a new instance for each test method, so this runs before every test. A test
     * below also calls start() to read baseUrl(), so the call hands back the running server.
     */
    init {
        BackendServer.start()
    }

    /** The signed-in member of [phone] opens family [fid]'s group chat from the family's detail page. */
    private fun openFromDetail(fid: Int, phone: String): FamilyGroupChatActivity {
        // Joining before any screen opens means the chat is opened by a member of family fid.
        val me = signInReturning(phone)
        FamilyApi.join(me.uid, fid)
        // The screens' requests are made only once the app host is configured, so the helper
        // blocks on that first.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        // The bare activity exists only as the context Builder starts from. Its recorded intent is
        // then replayed into a real FamilyDetailActivity.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        FamilyDetailActivity.Builder(host).build(fid)
        val detail = Robolectric.buildActivity(FamilyDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // A non-empty family name in the bar marks the detail data as loaded, and only then is the
        // chat entry clicked.
        awaitMain { detail.findViewById<TextView>(R.id.barFamilyName)!!.text.isNotEmpty() }
        detail.findViewById<View>(R.id.familyDetailEnterChat)!!.performClick()
        // peekNextStartedActivity leaves the intent in place so nextStartedActivity can take it on
        // the next line. visible() attaches the chat's views so they can be clicked.
        awaitMain { shadowOf(detail).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(FamilyGroupChatActivity::class.java, shadowOf(detail).nextStartedActivity).setup().visible().get()
    }

    @Test
    fun aMemberOpensTheFamilyChatFromTheDetailAndSendsATextTheOtherMemberSees() {
        val owner = AccountApi.signIn("13800047001")
        val fid = FamilyApi.create(owner.uid, "harbor")
        // The owner posts before the member opens the chat, so the member's first load must hold
        // exactly this one message.
        sendToGroup(owner, fid, "welcome")

        val chat = openFromDetail(fid, "13800047002")
        awaitTicks { chat.viewModel.messages.value!!.size == 1 }
        assertEquals("harbor", chat.findViewById<TextView>(R.id.groupChatName)!!.text.toString())
        assertEquals("welcome", chat.viewModel.messages.value!![0].chatContent.textContent.content)

        chat.findViewById<EditText>(R.id.groupChatText)!!.setText("hello harbor")
        chat.findViewById<View>(R.id.groupChatSubmit)!!.performClick()
        // Two rows alone is not enough: the new row must also carry a positive msgId before its
        // text is checked.
        awaitTicks { chat.viewModel.messages.value!!.size == 2 && chat.viewModel.messages.value!![1].msgId > 0 }
        assertEquals("hello harbor", chat.viewModel.messages.value!![1].chatContent.textContent.content)

        // the owner's family chat shows it
        signInReturning(owner.phone)
        // The owner's side is checked through a bare view model in its own store, loaded by liveId
        // through reqInfo, with no second activity. Clearing the store at the end releases it.
        val store = ViewModelStore()
        val ownerChat = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[FamilyGroupChatViewModel::class.java]
        ownerChat.liveId = fid
        ownerChat.reqInfo()
        awaitTicks { ownerChat.messages.value!!.size == 2 }
        assertEquals("hello harbor", ownerChat.messages.value!![1].chatContent.textContent.content)
        store.clear()
    }

    @Test
    fun theSendButtonWaitsForTextAndTheInputStopsAt140Characters() {
        val owner = AccountApi.signIn("8613800009511")
        val fid = FamilyApi.create(owner.uid, "reed")
        val chat = openFromDetail(fid, "8613800009512")
        val input = chat.findViewById<EditText>(R.id.groupChatText)!!
        val submit = chat.findViewById<View>(R.id.groupChatSubmit)!!

        // Whitespace only must keep submit disabled. 150 typed characters are cut to 140 by the
        // input, and that text enables submit.
        input.setText("   ")
        assertFalse(submit.isEnabled)
        input.setText("a".repeat(150))
        assertEquals(140, input.text.length)
        assertTrue(submit.isEnabled)
    }

    @Test
    fun theAtButtonOpensTheListOfMessagesThatMentionTheUser() {
        val owner = AccountApi.signIn("13800047021")
        val fid = FamilyApi.create(owner.uid, "willow")
        val me = AccountApi.signIn("13800047022").uid
        // The message is posted straight to the chat send API so it carries refs. Its range [0,4]
        // covers "@you" and its uid is the second user's, which makes the message mention that
        // user.
        val url = BackendServer.start().baseUrl() + "api/chatgroup/send?uid=${owner.uid}&sid=${owner.session}"
        val body = """{"liveid":$fid,"type":1,"content":{"text_content":{"text":"@you"},"refs":[{"uid":$me,"range":[0,4]}]}}"""
        OkHttpClient().newCall(Request.Builder().url(url).post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        val chat = openFromDetail(fid, "13800047022")

        val at = chat.findViewById<View>(R.id.groupChatAtLayout)!!
        // The @ entry only turns visible once the mention has loaded; tapping it opens the list
        // dialog and hides the entry.
        awaitTicks { at.visibility == View.VISIBLE }
        at.performClick()
        awaitTicks { chat.supportFragmentManager.fragments.any { it is GroupChatAtListDialog && it.view != null } }
        assertEquals(View.GONE, at.visibility)
    }

    @Test
    fun aRedPacketSentInTheFamilyChatOpensFromItsRow() {
        val owner = AccountApi.signIn("13800047011")
        val fid = FamilyApi.create(owner.uid, "lantern")
        // 500 gold covers the 100-gold, 2-share packet sent below.
        WalletApi.setGold(AccountApi.signIn("13800047012").uid, 500)
        val chat = openFromDetail(fid, "13800047012")

        chat.findViewById<View>(R.id.groupChatRedPackage)!!.performClick()
        awaitTicks { chat.supportFragmentManager.fragments.any { it is RedPackageCreateDialog && it.view != null } }
        val create = chat.supportFragmentManager.fragments.filterIsInstance<RedPackageCreateDialog>().single()
        create.parent.findViewById<EditText>(R.id.redPackageCreateGoldNum)!!.setText("100")
        create.parent.findViewById<EditText>(R.id.redPackageCreateNumNum)!!.setText("2")
        create.parent.findViewById<TextView>(R.id.redPackageCreateSend)!!.performClick()
        // Sending the packet adds a message of the red-package type to this chat's list.
        awaitTicks { chat.viewModel.messages.value!!.any { it.type == GroupChatMessageType.RED_PACKAGE.value } }

        val list = chat.findViewById<RecyclerView>(R.id.groupChatContent)!!
        // Robolectric does not lay out the list by itself. Measuring with 0 (unspecified) and
        // laying out at 1080x1920 creates the view holders, so position 0, the packet row, exists
        // to click.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain { chat.supportFragmentManager.fragments.any { it is RedPackageOpenDialog && it.view != null } }

        // a "redpacketdetail" link in the chat opens the same packet's detail
        val link = GroupChatRouteActionBean().apply {
            type = GroupChatRouteType.RED_PACKAGE_DETAIL
            // single() also requires the packet to be the only message in this chat.
            msgId = chat.viewModel.messages.value!!.single().msgId
        }
        GroupChatRouteAction.RouteClickSpan(SpannableStringBuilder(), link).onClick(list)
        // The dialog opened from the row is still showing, so the link must add a second
        // RedPackageOpenDialog.
        awaitMain { chat.supportFragmentManager.fragments.count { it is RedPackageOpenDialog } == 2 }
    }
}
