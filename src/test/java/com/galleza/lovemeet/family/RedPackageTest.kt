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
import com.galleza.lovemeet.family.red_package.RedPackageCreateDialog
import com.galleza.lovemeet.signInReturning
import com.galleza.lovemeet.view.MessageChargeDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RedPackageTest {

    init {
        BackendServer.start()
    }

    private fun send(host: FragmentActivity, fid: Int, gold: String, num: String, sent: (GroupChatBean) -> Unit): RedPackageCreateDialog {
        val dialog = RedPackageCreateDialog(host, fid, "red club", sent)
        dialog.show()
        awaitMain { dialog.isAdded && dialog.view != null }
        dialog.parent.findViewById<EditText>(R.id.redPackageCreateGoldNum)!!.setText(gold)
        dialog.parent.findViewById<EditText>(R.id.redPackageCreateNumNum)!!.setText(num)
        dialog.parent.findViewById<TextView>(R.id.redPackageCreateSend)!!.performClick()
        return dialog
    }

    @Test
    fun aMemberSendsARedPacketIntoTheFamilyChatPaidFromTheirGold() {
        awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }
        UserApi.putUser(7501, "redowner", 1, "1990-02-02")
        val fid = FamilyApi.create(7501, "red club")
        val me = signInReturning("13800007051").uid
        FamilyApi.join(me, fid)
        WalletApi.setGold(me, 1000)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var sent: GroupChatBean? = null
        send(host, fid, "100", "2") { sent = it }
        awaitMain { sent != null }
        val pack = sent!!.chatContent.redPackContent
        assertEquals(100, pack.golds)
        assertEquals(2, pack.nums)
        assertEquals(900, WalletApi.gold(me))

        send(host, fid, "1000", "2") { sent = it }
        awaitMain { host.supportFragmentManager.fragments.any { it is MessageChargeDialog } }
        assertEquals(900, WalletApi.gold(me))
    }
}
