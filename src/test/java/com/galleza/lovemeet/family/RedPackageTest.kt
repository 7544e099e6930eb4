/*
 * Robolectric tests for family red packets: sending one from the member's gold, and two other
 * members taking it in shares. memberWithGold sets up the family and a signed-in member holding
 * 1000 gold. send opens the create dialog straight on a bare FragmentActivity and fills its amount
 * and share count. take opens a packet through RedPackageOpenDialog.showWithOpen and taps open.
 * The sent GroupChatBean from send is what take and showDetail later act on. The wallet balances
 * in the backend are checked against the amounts each dialog reports.
 */
package com.galleza.lovemeet.family

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.FamilyApi
import backend.UserApi
import backend.WalletApi
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatRedPackContent
import com.galleza.lovemeet.family.red_package.RedPackageCreateDialog
import com.galleza.lovemeet.family.red_package.RedPackageOpenDialog
import com.opensource.svgaplayer.SVGAImageView
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.MessageChargeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RedPackageTest {

    /**
     * JUnit makes a new instance for each test, so the backend is started before every one.
     */
    init {
        BackendServer.start()
    }

    /** A family of [owner] with the signed-in member of [phone] holding 1000 gold: the family and the member. */
    private fun memberWithGold(owner: Int, name: String, phone: String): Pair<Int, Int> {
        // E.g. memberWithGold(7501, "red club", phone) creates owner 7501's family and signs in
        // phone's uid. The helper joins that uid to the family with 1000 gold and returns the
        // family id and that uid.
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(owner, "owner$owner", 1, "1990-02-02")
        val fid = FamilyApi.create(owner, name)
        val me = signInReturning(phone).uid
        FamilyApi.join(me, fid)
        WalletApi.setGold(me, 1000)
        return fid to me
    }

    /**
     * gold and num go into the dialog's inputs as typed text, and sent receives the posted message
     * bean. The dialog is returned without waiting for the send to finish.
     */
    private fun send(host: FragmentActivity, fid: Int, gold: String, num: String, sent: (GroupChatBean) -> Unit): RedPackageCreateDialog {
        val dialog = RedPackageCreateDialog(host, fid, "red club", sent)
        dialog.show()
        // The inputs exist only once the dialog is added and has its view.
        awaitMain { dialog.isAdded && dialog.view != null }
        dialog.parent.findViewById<EditText>(R.id.redPackageCreateGoldNum)!!.setText(gold)
        dialog.parent.findViewById<EditText>(R.id.redPackageCreateNumNum)!!.setText(num)
        dialog.parent.findViewById<TextView>(R.id.redPackageCreateSend)!!.performClick()
        return dialog
    }

    @Test
    fun aMemberSendsARedPacketIntoTheFamilyChatPaidFromTheirGold() {
        val (fid, me) = memberWithGold(7501, "red club", "13800007051")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var sent: GroupChatBean? = null
        send(host, fid, "100", "2") { sent = it }
        awaitMain { sent != null }
        val pack = sent!!.chatContent.redPackContent
        assertEquals(100, pack.golds)
        assertEquals(2, pack.nums)
        // The 100-gold packet takes 100 of the member's 1000 gold, leaving 900.
        assertEquals(900, WalletApi.gold(me))

        send(host, fid, "1000", "2") { sent = it }
        // A second packet of 1000 is more than the 900 left, so the charge dialog appears and the
        // balance stays 900.
        awaitMain { host.supportFragmentManager.fragments.any { it is MessageChargeDialog } }
        assertEquals(900, WalletApi.gold(me))
    }

    private fun shown(host: FragmentActivity): RedPackageOpenDialog {
        awaitMain { host.supportFragmentManager.fragments.any { it is RedPackageOpenDialog && it.view != null } }
        // single() requires exactly one open dialog; take dismisses each one so the next call
        // finds only the new one.
        return host.supportFragmentManager.fragments.filterIsInstance<RedPackageOpenDialog>().single()
    }

    /** The signed-in member opens the packet of [sent] and takes a share; the packet as it then stands. */
    private fun take(host: FragmentActivity, fid: Int, sent: GroupChatBean): GroupChatRedPackContent {
        var opened: GroupChatRedPackContent? = null
        RedPackageOpenDialog.showWithOpen(host, fid, sent) { opened = it }
        val dialog = shown(host)
        // The open control is an SVGAImageView; clicking it takes a share and reports the packet
        // through the callback.
        dialog.parent.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)!!.performClick()
        awaitMain { opened != null }
        dialog.dismiss()
        // The dialog must be gone before the next taker opens one, or shown() would find two.
        awaitMain { host.supportFragmentManager.fragments.none { it is RedPackageOpenDialog } }
        return opened!!
    }

    @Test
    fun twoMembersTakeTheWholePacketInSharesAddedToTheirGoldAndTheDetailListsThem() {
        val fid = memberWithGold(7511, "lucky club", "13800007052").first
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var sent: GroupChatBean? = null
        send(host, fid, "100", "2") { sent = it }
        awaitMain { sent != null }

        // Each taker signs in (making it the session), joins and is set to 0 gold, so its balance
        // afterwards equals its own earnGolds.
        val takers = listOf("13800007053", "13800007054").map { phone ->
            val uid = signInReturning(phone).uid
            FamilyApi.join(uid, fid)
            WalletApi.setGold(uid, 0)
            uid to take(host, fid, sent!!)
        }
        takers.forEach { (uid, content) ->
            assertTrue(content.hasGet())
            assertEquals(content.earnGolds, WalletApi.gold(uid))
        }
        // The two shares add up to the full 100, so the packet is emptied.
        assertEquals(100, takers.sumOf { it.second.earnGolds })

        // Back as the sender, the detail must show the packet empty and list two records, one per
        // taker.
        signInReturning("13800007052")
        var left: GroupChatRedPackContent? = null
        RedPackageOpenDialog.showDetail(host, fid, sent!!) { left = it }
        awaitMain { left != null }
        assertTrue(left!!.isEmpty())
        assertEquals(2, shown(host).parent.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.redPackageRecord)!!.adapter!!.itemCount)
    }
}
