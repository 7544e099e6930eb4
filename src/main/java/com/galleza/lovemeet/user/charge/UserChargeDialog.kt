/*
 * The charge sheet builds its views into the frame the base dialog gives, then lets
 * ChargeViewModel hold the state: load fills the package list and the gold, and its callback
 * refreshes the grid. A tap on a package writes select, whose observer redraws every cell, so only
 * one shows as selected. WeChat payment goes through the top-level payByWeixin, which the charge
 * fragment also calls. Alipay hands its order to a handler.
 */
package com.galleza.lovemeet.user.charge

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.PaymentBean
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.view.BottomBaseDialog
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * The charge sheet: the user's gold, the packages to buy and the pay manner. [chargeSource] tells
 * where it was opened from; [mTrackableCallback] runs after a payment went through.
 */
class UserChargeDialog @JvmOverloads constructor(
    activity: FragmentActivity,
    val chargeSource: String = ""
) : BottomBaseDialog(activity) {

    /**
     * Built directly rather than through a ViewModel store, so its state lives and ends with this
     * dialog instance.
     */
    val model = ChargeViewModel()
    /**
     * The no-op default lets callers leave the callback unset.
     */
    var mTrackableCallback: () -> Unit = EmptyTrackableCallback
    private val adapter = ChargeAdapter(this)

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_user_charge, parent)
        parent.findViewById<RecyclerView>(R.id.chargeList).also {
            // Three packages per row.
            it.layoutManager = GridLayoutManager(parent.context, 3)
            it.adapter = adapter
        }
        val wechat = parent.findViewById<View>(R.id.chargeWechat)
        val alipay = parent.findViewById<View>(R.id.chargeAlipay)
        wechat.setOnClickListener(WechatTypeClickListener(this))
        alipay.setOnClickListener(AlipayTypeClickListener(this))
        parent.findViewById<View>(R.id.chargePay).setOnClickListener(PayClickListener(this))
        // The dialog is passed as the lifecycle owner, so the observers follow the dialog's
        // lifecycle.
        model.type.observe(this, ChargeTypeObserver(wechat, alipay))
        // Any change of select rebinds every cell, so the old choice loses its mark and the new
        // one gains it.
        model.select.observe(this, Observer { adapter.notifyDataSetChanged() })
        model.gold.observe(this, Observer { parent.findViewById<TextView>(R.id.chargeGold).text = it.toString() })
        // Load sets the list before it calls back, so the refresh finds the packages; until then
        // the grid is empty.
        model.load(chargeSource) { adapter.notifyDataSetChanged() }
    }

    fun selectChargeItem(position: Int) {
        model.select.value = position
    }

    fun payByWeixin(payment: PaymentBean): Boolean = payByWeixin(hostActivity, payment)

    /** Alipay's SDK takes the payment itself (its app or its web page): the order goes to it. */
    fun payByAlipay(payment: PaymentBean): Boolean {
        // Returns true at once; how the order turns out arrives later, through the handler.
        ChargeUtils.createPaymentOrder(payment.id, "alipay", ChargeWithAlipayHandler(this, payment))
        return true
    }

    class ChargeAdapter(val dialog: UserChargeDialog) : RecyclerView.Adapter<ChargeHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ChargeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_charge, parent, false))

        override fun getItemCount() = dialog.model.list.size

        override fun onBindViewHolder(holder: ChargeHolder, position: Int) {
            // A cell is marked when its index equals select, which starts at 0, so the first
            // package is chosen until a tap.
            holder.bind(dialog.model.list[position], dialog.model.select.value == position)
            // Each bind gives the cell a new listener carrying its current position.
            holder.itemView.setOnClickListener(ChargeItemClickListener(this, position))
        }
    }

    class ChargeHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(payment: PaymentBean, selected: Boolean) {
            itemView.isSelected = selected
            itemView.findViewById<TextView>(R.id.itemChargeGold).text = payment.gold.toString()
            itemView.findViewById<TextView>(R.id.itemChargePrice).text =
                itemView.context.getString(R.string.charge_price, payment.price)
        }
    }
}

/** False when WeChat cannot take the payment (not installed); else the order goes to WeChat. */
fun payByWeixin(activity: Activity, payment: PaymentBean): Boolean {
    val api = WXAccount.getInstance(activity).wxApi
    // Returns before any order is made, so the caller can report the failure; the fragment tracks
    // it.
    if (api == null || !api.isWXAppInstalled) {
        return false
    }
    // The order is fetched first; the request to WeChat is sent only when the order answers.
    ChargeUtils.createPaymentOrder(payment.id, "weixin") { order ->
        api.registerApp(WXAccount.getAppId())
        api.sendReq(PayReq().apply {
            appId = WXAccount.getAppId()
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = "Sign=WXPay"
            nonceStr = order.nonceStr
            timeStamp = order.timestamp
            sign = order.sign
        })
    }
    // True means only that the order was requested, not that the payment went through.
    return true
}
