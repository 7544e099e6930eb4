package com.galleza.lovemeet.gift

import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.BackendServer
import backend.GiftApi
import backend.WalletApi
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GiftType
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.chat.drainImQueue
import com.galleza.lovemeet.http.GiftSendBean
import com.galleza.lovemeet.strategy.SendGiftStrategy
import com.galleza.lovemeet.user.charge.UserChargeDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GiftSendTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    @After
    fun drain() = drainImQueue()

    private fun wall(uid: Int): Map<Int, GiftBean> {
        UserManager.ins().login(uid, "s-$uid")
        awaitMain { GiftResourceManager.getGiftWallList().size == 4 }
        return GiftResourceManager.getGiftWallList().associateBy { it.id }
    }

    /** Sends as the gift wall does: a combo tick raises seq first. */
    private fun send(to: Int, gift: GiftBean, combo: Boolean = false): GiftSendBean? {
        if (combo) gift.seq += 1
        var sent: GiftSendBean? = null
        var failed = false
        SendGiftStrategy.sendGift(to, gift, { sent = it }, { failed = true })
        awaitMain { sent != null || failed }
        return sent
    }

    @Test
    fun aUserWithGoldSendsAGiftThenAComboOfTwoAndTheReceiverSeesBoth() {
        WalletApi.setGold(6101, 1000)
        val gifts = wall(6101)
        val heart = gifts.getValue(3).safeCopy()
        assertEquals(GiftType.NORMAL.value, heart.type)
        assertEquals(heart.id, send(6102, heart)!!.msg.giftId)
        assertEquals(1000 - 99, WalletApi.gold(6101))

        val rose = gifts.getValue(1).safeCopy()
        assertEquals(1, send(6102, rose, combo = true)!!.msg.seq)
        assertEquals(2, send(6102, rose, combo = true)!!.msg.seq)
        SendGiftStrategy.sendGiftCombo(6102, rose)
        awaitMain { BackendServer.start().log.contains("POST api/message/send_gift_cmsg") }
        assertEquals(1000 - 99 - 2 * 10, WalletApi.gold(6101))
        assertEquals(1 to 2, GiftApi.received(6102, 3) to GiftApi.received(6102, 1))

        UserManager.ins().login(6102, "s-6102")
        var seen: List<MessageBean> = emptyList()
        ImCenter.getStrategy(6101)!!.messages.observeForever(Observer { seen = it })
        awaitMain { seen.count { it.type == MessageType.GIFT.value } == 2 }
        val shown = seen.filter { it.type == MessageType.GIFT.value }.map { it.content.giftContent }
        assertEquals(listOf("爱心" to 0, "玫瑰" to 2), shown.map { it.giftName to it.seq })
    }

    @Test
    fun withoutGoldSendingOpensTheChargeSheetWhoseOrderStaysUnpaid() {
        val rose = wall(6103).getValue(1).safeCopy()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(null, send(6104, rose, combo = true))
        assertEquals(0, GiftApi.received(6104, 1))

        var sheet: UserChargeDialog? = null
        awaitMain {
            sheet = home.supportFragmentManager.findFragmentByTag(UserChargeDialog::class.java.name) as? UserChargeDialog
            sheet?.model?.list?.size == 4
        }
        assertEquals("2", sheet!!.chargeSource)
        sheet!!.contentView().findViewById<TextView>(R.id.chargeAlipay)!!.performClick()
        sheet!!.contentView().findViewById<TextView>(R.id.chargePay)!!.performClick()
        awaitMain { WalletApi.orders.values.any { it.uid == 6103 } }
        assertFalse(WalletApi.orders.values.single { it.uid == 6103 }.paid)
        assertEquals(0, WalletApi.gold(6103))
    }
}
