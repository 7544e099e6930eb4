/*
 * Robolectric tests of the charge flow against the WalletApi fake. Picking a package and a pay
 * method creates an order, which stays unpaid when no payment service answers. Gold rises only
 * after WalletApi.pay marks an order paid. A user short of gold is offered the first charge before
 * any charge and a message dialog after one. Dialogs are BottomBaseDialog fragments found by their
 * class-name tag; openSheet and awaitDialog return only once the sheet holds four packages or the
 * dialog is showing.
 */
package com.galleza.lovemeet.gift

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.account.user.UserManager
import app.hosts.ApiUrlHelper
import app.hosts.awaitMain
import backend.WalletApi
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.doNotHaveEnoughMoney
import com.galleza.lovemeet.user.charge.UserFirstChargeDialog
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.view.MessageChargeDialog
import com.galleza.lovemeet.bean.WalletStatusBean
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.financial.WalletUtils
import com.galleza.lovemeet.user.charge.UserChargeActivity
import com.galleza.lovemeet.user.charge.UserChargeDialog
import com.galleza.lovemeet.user.charge.UserChargeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChargeTest {

    @Before
    fun hosts() = awaitMain { ApiUrlHelper.getInstance().isAppHostConfigured }

    /**
     * Logs uid in, opens a HomeActivity and shows a UserChargeDialog with source "8". It returns
     * only after the model's package list holds four entries, so callers can tap and pay right
     * away.
     */
    private fun openSheet(uid: Int): UserChargeDialog {
        UserManager.ins().login(uid, "s-$uid")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        return UserChargeDialog(home, "8").also {
            it.show()
            awaitMain { it.model.list.size == 4 }
        }
    }

    /**
     * Runs the main looper's tasks due within one second, giving posted callbacks a chance to fire
     * before a negative assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun theChargeScreenOrdersThePickedPackageByAlipayAndTheOrderStaysUnpaid() {
        // The wallet starts at 80 gold; the screen must show 80 and the balance must still be 80
        // at the end.
        WalletApi.setGold(5114, 80)
        UserManager.ins().login(5114, "s-5114")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the Me tab's charge entry opens the screen
        home.findViewById<View>(R.id.tab_mine)!!.performClick()
        home.findViewById<View>(R.id.userPageCharge)!!.performClick()
        // The charge entry only records the started intent, so UserChargeActivity is built from it
        // here.
        val screen = Robolectric.buildActivity(UserChargeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The fragment is looked up by its tag on every poll, because neither it nor its view
        // model exists until the activity has attached it. The screen is ready once its list holds
        // four packages.
        awaitMain { (screen.supportFragmentManager.findFragmentByTag("UserChargeFragment") as? UserChargeFragment)?.viewModel?.list?.size == 4 }
        val fragment = screen.supportFragmentManager.findFragmentByTag("UserChargeFragment") as UserChargeFragment
        val view = fragment.requireView()
        assertEquals("80", view.findViewById<TextView>(R.id.chargeGold)!!.text.toString())

        // Adapter position 2 is the third package. Tapping it sets the model's select to 2, and
        // the order below records chargeId 3 for it.
        view.findViewById<RecyclerView>(R.id.chargeList)!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        view.findViewById<TextView>(R.id.chargeAlipay)!!.performClick()
        awaitMain { fragment.viewModel.select.value == 2 && view.findViewById<View>(R.id.chargeAlipay)!!.isSelected }
        view.findViewById<TextView>(R.id.chargePay)!!.performClick()

        // The order is created asynchronously, so the test waits for one with this uid before
        // taking the single match.
        awaitMain { WalletApi.orders.values.any { it.uid == 5114 } }
        val order = WalletApi.orders.values.single { it.uid == 5114 }
        // The pay manner and the package both come from the taps above: alipay, and chargeId 3 for
        // the third package.
        assertEquals("alipay" to 3, order.manner to order.chargeId)
        // no payment service answers here: the order stays unpaid and nothing is reported
        idle()
        assertFalse(order.paid)
        // No report starting with the order id means no payment result was sent for this order.
        assertTrue(WalletApi.reports.none { it.startsWith(order.id) })
        assertEquals(80, WalletApi.gold(5114))
    }

    @Test
    fun withoutWeChatNoOrderIsMadeAndOnlyAPaidOrderAddsGold() {
        val sheet = openSheet(5112)
        // The sheet opens with type 1. Paying with it creates no order for 5112, as the check
        // after idling shows.
        assertEquals(1, sheet.model.type.value)
        sheet.contentView().findViewById<TextView>(R.id.chargePay)!!.performClick()
        idle()
        assertTrue(WalletApi.orders.values.none { it.uid == 5112 })

        var orderId: String? = null
        // Creates the order directly, with chargeId 3 and alipay, and keeps only the order id from
        // the callback.
        ChargeUtils.createPaymentOrder(3, "alipay") { orderId = it.order }
        awaitMain { orderId != null }
        var status: WalletStatusBean? = null
        WalletUtils.fetchWalletStatus { status = it }
        awaitMain { status != null }
        // An order that exists but is unpaid does not count as having charged.
        assertFalse(status!!.haveCharged)

        // Marking the order paid makes haveCharged true and credits the package. chargeId 3 brings
        // a wallet with no gold set to 1000.
        WalletApi.pay(orderId!!)
        // status is reset so that the wait sees a fresh answer and not the earlier false one.
        status = null
        WalletUtils.fetchWalletStatus { status = it }
        awaitMain { status?.haveCharged == true }
        var gold = -1
        WalletUtils.fetchWalletDetails { gold = it.gold }
        awaitMain { gold == 1000 }
    }

    @Test
    fun shortOfGoldANewUserIsOfferedTheFirstChargeAndOneWhoChargedTheChargeDialog() {
        UserManager.ins().login(5113, "s-5113")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With no charge yet, the shortfall opens UserFirstChargeDialog. Its go button then leads
        // to a UserChargeDialog whose chargeSource is "9".
        doNotHaveEnoughMoney(home, "6")
        val first = awaitDialog<UserFirstChargeDialog>(home)
        first.contentView().findViewById<View>(R.id.first_charge_go)!!.performClick()
        val sheet = awaitDialog<UserChargeDialog>(home)
        awaitMain { sheet.model.list.size == 4 }
        assertEquals("9", sheet.chargeSource)

        var orderId: String? = null
        ChargeUtils.createPaymentOrder(1, "alipay") { orderId = it.order }
        awaitMain { orderId != null }
        // Once an order is paid the user has charged. The same shortfall, now passed a message,
        // opens MessageChargeDialog with that text as its tips.
        WalletApi.pay(orderId!!)
        doNotHaveEnoughMoney(home, "6", "送礼还差10金币")
        val tips = awaitDialog<MessageChargeDialog>(home).contentView().findViewById<TextView>(R.id.messageChargeTips)!!
        assertEquals("送礼还差10金币", tips.text.toString())
    }

    /**
     * Waits until a fragment of type T is added under its class-name tag and is showing, then
     * returns it. Reified T lets both the tag and the cast come from the type argument.
     */
    private inline fun <reified T : BottomBaseDialog> awaitDialog(home: HomeActivity): T {
        awaitMain { (home.supportFragmentManager.findFragmentByTag(T::class.java.name) as? T)?.isShowing == true }
        return home.supportFragmentManager.findFragmentByTag(T::class.java.name) as T
    }
}
