/*
 * Robolectric tests for the family chat's member features: the member list, member cards,
 * mentions, the avatar menu, muting and reporting. Each test seeds the family and nicknamed
 * members through backend helpers, and openChat opens the chat directly for the signed-in phone.
 * The helpers work in layers. memberList finds the open list dialog, and rowViews lays that list
 * out and reads its rows; rows, tapRow, card and act build on those. Every helper re-reads live
 * views, so checks are wrapped in awaitMain until the asynchronous reloads settle.
 */
package com.galleza.lovemeet.family

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import android.content.DialogInterface
import android.os.Looper
import backend.AccountApi
import backend.BackendServer
import backend.FamilyApi
import backend.FamilyMemberApi
import backend.ProfileApi
import backend.UserApi
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.FamilyGroupChatActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.groupchat.awaitTicks
import com.galleza.lovemeet.groupchat.sendToGroup
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.ChatPersonInfoDialog
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FamilyMembersTest {

    /**
     * JUnit makes a new instance for each test, so the backend is started before every one.
     */
    init {
        BackendServer.start()
    }

    /** The signed-in member of [phone] opens family [fid]'s group chat. */
    private fun openChat(fid: Int, phone: String): FamilyGroupChatActivity {
        signInReturning(phone)
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Unlike the detail-page route, this starts the chat straight from a bare host through
        // gotoFamilyGroupChat; the intent is peeked first and then consumed.
        FamilyGroupChatActivity.gotoFamilyGroupChat(host, fid)
        awaitMain { shadowOf(host).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(FamilyGroupChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
    }

    /**
     * Signs up a member and returns its uid after giving it nickname nick and joining it to family
     * fid; the list and card helpers find the member by that nickname.
     */
    private fun member(fid: Int, phone: String, nick: String) = AccountApi.signIn(phone).uid.also {
        UserApi.putUser(it, nick, 1, "1998-05-02")
        FamilyApi.join(it, fid)
    }

    /**
     * single() fails if the list dialog is not open, or is open twice.
     */
    private fun memberList(chat: FamilyGroupChatActivity): FamilyGroupChatMemberListDialog =
        chat.supportFragmentManager.fragments.filterIsInstance<FamilyGroupChatMemberListDialog>().single()

    /** The member list's rows, laid out. */
    private fun rowViews(chat: FamilyGroupChatActivity): List<View> {
        // The list is laid out again on every call, so the returned rows reflect the adapter's
        // current data.
        val list = memberList(chat).parent.findViewById<RecyclerView>(R.id.groupChatRecyclerview)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows mix section headers (groupChatTabText) and member rows (groupChatName), so an owner
     * with two members reads e.g. ["族长","olive","成员","ann","bea"].
     */
    private fun rows(chat: FamilyGroupChatActivity): List<String> = rowViews(chat).map {
        (it.findViewById<TextView>(R.id.groupChatName) ?: it.findViewById<TextView>(R.id.groupChatTabText))!!.text.toString()
    }

    /**
     * Header rows have no groupChatName, so the comparison is against null for them and only a
     * member row can match nick.
     */
    private fun tapRow(chat: FamilyGroupChatActivity, nick: String) =
        rowViews(chat).single { it.findViewById<TextView>(R.id.groupChatName)?.text?.toString() == nick }.performClick()

    /** Taps the row of [nick] in the member list and waits for the member's card. */
    private fun card(chat: FamilyGroupChatActivity, nick: String): ChatPersonInfoDialog {
        tapRow(chat, nick)
        // The card counts as shown only once its fragment has a view; single() then requires
        // exactly one card.
        awaitMain { chat.supportFragmentManager.fragments.any { it is ChatPersonInfoDialog && it.view != null } }
        return chat.supportFragmentManager.fragments.filterIsInstance<ChatPersonInfoDialog>().single()
    }

    /** Opens the card of [nick] and taps its action [label]. */
    private fun act(chat: FamilyGroupChatActivity, nick: String, label: String): ChatPersonInfoDialog = card(chat, nick).also { card ->
        val actions = card.findViewById<ViewGroup>(R.id.personActions)
        // The card's action buttons are added asynchronously. Each child is read as a TextView,
        // and exactly one must carry the label.
        awaitMain { actions.childCount > 0 }
        (0 until actions.childCount).map { actions.getChildAt(it) as TextView }.single { it.text == label }.performClick()
    }

    @Test
    fun theOwnerMakesOneMemberDeputyAndRemovesAnotherFromTheChatsMemberList() {
        val owner = AccountApi.signIn("13800048001")
        val fid = FamilyApi.create(owner.uid, "orchard")
        val ann = member(fid, "13800048002", "ann")
        val bea = member(fid, "13800048003", "bea")
        val chat = openChat(fid, owner.phone)
        // The owner's nickname is set after the chat opens; the member list loaded later still
        // shows it as olive.
        UserApi.putUser(owner.uid, "olive", 0, "1990-01-01")

        chat.findViewById<View>(R.id.groupChatTopCandidate)!!.performClick()
        awaitMain { chat.supportFragmentManager.fragments.any { it is FamilyGroupChatMemberListDialog && it.view != null } }
        // The member list opens from the chat's top bar; the rows list each role header before the
        // members who hold it.
        awaitMain { rows(chat) == listOf("族长", "olive", "成员", "ann", "bea") }

        // a member's card offers the owner: set deputy, set elder, remove
        act(chat, "ann", "设为副族长").dismiss()
        // After ann is made deputy she moves under the 副族长 header, and the backend stores role 2
        // for her.
        awaitMain { rows(chat) == listOf("族长", "olive", "副族长", "ann", "成员", "bea") }
        assertEquals(2, FamilyMemberApi.role(fid, ann))

        // Removal asks for confirmation. After the positive button, bea's row goes, the now empty
        // 成员 header goes with it, and her family becomes 0.
        act(chat, "bea", "踢出该成员")
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { rows(chat) == listOf("族长", "olive", "副族长", "ann") }
        assertEquals(0, FamilyApi.familyOf(bea))
    }

    @Test
    fun aTypedAtOpensTheMemberListAndAPickedMemberIsMentioned() {
        val owner = AccountApi.signIn("13800048011")
        val fid = FamilyApi.create(owner.uid, "meadow")
        member(fid, "13800048012", "cora")
        member(fid, "13800048013", "dora")
        // The chat is opened as dora, so cora is another member she can mention.
        val chat = openChat(fid, "13800048013")

        val input = chat.findViewById<EditText>(R.id.groupChatText)!!
        // "hi " is set with the caret at 3, and "@" is inserted at the caret; typing @ is what
        // opens the member list.
        input.setText("hi ")
        input.setSelection(3)
        input.text.insert(3, "@")
        awaitTicks { chat.supportFragmentManager.fragments.any { it is FamilyGroupChatMemberListDialog && it.view != null } }
        awaitMain { "cora" in rows(chat) }
        val card = card(chat, "cora")
        awaitMain { card.findViewById<TextView>(R.id.personName).text == "cora" }
        card.findViewById<View>(R.id.personAt).performClick()
        // Picking @ on cora's card must leave the input as "hi @cora ", with the mention and a
        // trailing space after the typed text.
        awaitMain { input.text.toString() == "hi @cora " }
    }

    /** Taps the avatar of the first message in [chat] and waits for its menu. */
    private fun avatarMenu(chat: FamilyGroupChatActivity): ListView {
        // At least one message must have loaded, because child 0 of the laid-out list is the first
        // message's row.
        awaitTicks { chat.viewModel.messages.value!!.isNotEmpty() }
        val list = chat.findViewById<RecyclerView>(R.id.groupChatContent)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // past the click debouncer's interval, so a repeated tap counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.getChildAt(0).findViewById<View>(R.id.avatar_img)!!.performClick()
        // The avatar menu is a bottom sheet dialog whose items are in the ListView with id
        // listview.
        awaitMain { (ShadowDialog.getLatestDialog() as? IkBottomSheetDialog)?.isShowing == true }
        return (ShadowDialog.getLatestDialog() as IkBottomSheetDialog).findViewById(R.id.listview)!!
    }

    /**
     * Reads an item's label by building its view straight from the adapter, with no layout needed.
     */
    private fun item(menu: ListView, which: Int) = (menu.adapter.getView(which, null, menu) as TextView).text.toString()

    /**
     * Closes the latest bottom sheet so a following avatarMenu call opens a fresh one.
     */
    private fun dismiss() = (ShadowDialog.getLatestDialog() as IkBottomSheetDialog).dismiss()

    @Test
    fun theOwnerMutesAMemberFromTheAvatarMenuAndTheMemberCannotSend() {
        val owner = AccountApi.signIn("13800048021")
        val fid = FamilyApi.create(owner.uid, "quarry")
        member(fid, "13800048022", "finn")
        // finn posts before the owner opens the chat, so finn's message is the first row and the
        // menu opened from its avatar is about finn.
        sendToGroup(AccountApi.signIn("13800048022"), fid, "hello")
        val chat = openChat(fid, owner.phone)

        val menu = avatarMenu(chat)
        // For the owner this menu has 5 items; item 3 is the mute action, clicked with position 3
        // and id 3.
        awaitMain { menu.adapter.count == 5 }
        menu.performItemClick(menu.adapter.getView(3, null, menu), 3, 3L)
        awaitMain { (ShadowDialog.getLatestDialog() as? IkAlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as IkAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // once the mute is stored, the owner's menu for the member offers to lift it
        awaitMain { (item(avatarMenu(chat), 3) == "解禁").also { if (!it) dismiss() } }

        // Opening the chat as finn changes the signed-in session; a muted member sees the forbid
        // banner and a disabled submit button.
        val muted = openChat(fid, "13800048022")
        awaitTicks { muted.findViewById<View>(R.id.groupChatForbid)!!.visibility == View.VISIBLE }
        assertFalse(muted.findViewById<View>(R.id.groupChatSubmit)!!.isEnabled)
    }

    @Test
    fun aPlainMembersAvatarMenuHasNoMuteItemAndItsBackButtonClosesIt() {
        val owner = AccountApi.signIn("13800048031")
        val fid = FamilyApi.create(owner.uid, "ridge")
        member(fid, "13800048032", "gale")
        sendToGroup(owner, fid, "hello")
        // The owner's message is the first row, and gale, a plain member, opens its avatar menu.
        val chat = openChat(fid, "13800048032")

        val menu = avatarMenu(chat)
        // A plain member's menu has 4 items against the owner's 5, with no mute item.
        assertEquals(4, menu.adapter.count)
        val sheet = ShadowDialog.getLatestDialog() as IkBottomSheetDialog
        sheet.findViewById<View>(R.id.negative_button)!!.performClick()
        awaitMain { !sheet.isShowing }
    }

    @Test
    fun aMembersCardReportsTheMemberWithTheChosenReason() {
        val owner = AccountApi.signIn("8613800008101")
        val fid = FamilyApi.create(owner.uid, "willow")
        val hal = member(fid, "8613800008102", "hal")
        val ivy = member(fid, "8613800008103", "ivy")
        // The chat is opened as ivy, who reports hal from hal's card.
        val chat = openChat(fid, "8613800008103")

        chat.findViewById<View>(R.id.groupChatTopCandidate)!!.performClick()
        awaitMain { chat.supportFragmentManager.fragments.any { it is FamilyGroupChatMemberListDialog && it.view != null } }
        awaitMain { "hal" in rows(chat) }
        card(chat, "hal").findViewById<View>(R.id.personReport).performClick()
        awaitMain { (ShadowDialog.getLatestDialog() as? IkBottomSheetDialog)?.isShowing == true }
        val reasons = (ShadowDialog.getLatestDialog() as IkBottomSheetDialog).findViewById<ViewGroup>(R.id.list_layout)!!
        (0 until reasons.childCount).map { reasons.getChildAt(it) }.filterIsInstance<TextView>().single { it.text == "广告骚扰" }.performClick()
        // The backend records the report as reporter uid, reported uid and reason joined by
        // colons, so this wait checks all three.
        awaitMain { "$ivy:$hal:广告骚扰" in ProfileApi.reports }
    }
}
