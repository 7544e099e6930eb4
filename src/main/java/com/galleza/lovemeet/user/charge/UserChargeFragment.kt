/*
 * The charge screen as a fragment, with the same layout and cell holder as the sheet. State is in
 * a fragment-scoped ChargeViewModel that the click listeners reach through viewModel.
 * onViewCreated wires the grid, the manner buttons and the observers, then loads with the opening
 * source. pay reads select and type when the pay button is tapped.
 */
package com.galleza.lovemeet.user.charge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.track.ChargeResultTrack

/**
 * The charge screen's content ([UserChargeActivity]): the user's gold, the packages to buy and the
 * pay manner, as the charge sheet offers them. [getTrackPage] is where the screen was opened from.
 */
class UserChargeFragment : BaseFragment() {

    /**
     * A view model from viewModels outlives the view, so a recreated view finds the same list and
     * selection.
     */
    val viewModel by viewModels<ChargeViewModel>()
    private val adapter = ChargeAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_user_charge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.chargeList).also {
            it.layoutManager = GridLayoutManager(view.context, 3)
            it.adapter = adapter
        }
        val wechat = view.findViewById<View>(R.id.chargeWechat)
        val alipay = view.findViewById<View>(R.id.chargeAlipay)
        wechat.setOnClickListener(ChargeWechatClickListener(this))
        alipay.setOnClickListener(ChargeAlipayClickListener(this))
        // pay runs only when the debouncer lets the tap through.
        view.findViewById<View>(R.id.chargePay).setOnClickListener { if (!ClickDebouncer.isDebounced(it)) pay() }
        // viewLifecycleOwner drops these observers when the view is destroyed, even if the
        // fragment lives on.
        viewModel.type.observe(viewLifecycleOwner, ChargeTypeObserver(wechat, alipay))
        viewModel.select.observe(viewLifecycleOwner, Observer { adapter.notifyDataSetChanged() })
        viewModel.gold.observe(viewLifecycleOwner, Observer { view.findViewById<TextView>(R.id.chargeGold).text = it.toString() })
        viewModel.load(getTrackPage()) { adapter.notifyDataSetChanged() }
    }

    /**
     * Empty when there are no arguments or no source in them.
     */
    fun getTrackPage(): String = arguments?.getString(UserChargeActivity.ARG_FROM).orEmpty()

    fun selectChargeOption(position: Int) {
        viewModel.select.value = position
    }

    /** The selected package is paid by WeChat (type 1) or Alipay (type 2); WeChat missing is tracked. */
    private fun pay() {
        // No package means no action: select null turns into -1, and an empty list before load
        // answers also gives null. For example, a list of 3 with select 5 returns.
        val payment = viewModel.list.getOrNull(viewModel.select.value ?: -1) ?: return
        when (viewModel.type.value) {
            1 -> if (!payByWeixin(requireActivity(), payment)) {
                // Tracked as failed ("2") with first_recharge "0" when the user has charged
                // before, else "1".
                ChargeResultTrack(payment.id.toString(), "weixin", "2", "UNDEFINED", "未安装支付客户端或者支付客户端版本不支持",
                        if (viewModel.haveCharged) "0" else "1", getTrackPage()).send()
            }
            2 -> ChargeUtils.createPaymentOrder(payment.id, "alipay", AlipayOrderAction(this, payment))
        }
    }

    /**
     * Uses the dialog's holder, so cells look and bind alike on both screens.
     */
    class ChargeAdapter(val fragment: UserChargeFragment) : RecyclerView.Adapter<UserChargeDialog.ChargeHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = UserChargeDialog.ChargeHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_user_charge, parent, false))

        override fun getItemCount() = fragment.viewModel.list.size

        override fun onBindViewHolder(holder: UserChargeDialog.ChargeHolder, position: Int) {
            holder.bind(fragment.viewModel.list[position], fragment.viewModel.select.value == position)
            holder.itemView.setOnClickListener(ChargeItemClickListener(this, position))
        }
    }
}
