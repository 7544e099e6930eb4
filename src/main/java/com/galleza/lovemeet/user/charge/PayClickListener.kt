/*
 * Starts payment for the selected charge item when the pay button is tapped. It logs the model's
 * selection and type, then reads the item list, the selected index and the payment type from the
 * dialog model, and calls the WeChat or Alipay pay method on the dialog. When the pay method
 * returns false, it sends a failure track event. If the list is null or empty, the type or
 * selection is null, or the index is out of range, nothing is paid and nothing is tracked.
 */
package com.galleza.lovemeet.user.charge

import android.view.View
import app.common.util.attachView
import com.quavatro.ingkee.logger.Logger
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.bean.PaymentBean
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.track.ChargeResultTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class PayClickListener(
        private val dialog : UserChargeDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isDebounced(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("select=${dialog.model.select.value}, type=${dialog.model.type.value}"))
            // suc stays false unless a pay method returns true, and false leads to the failure
            // event.
            var suc = false
            when {
                dialog.model.list != null && dialog.model.list.isNotEmpty() -> {
                    dialog.model.type.value.also { type ->
                        if (type != null) {
                            // 校验选中项集合
                            dialog.model.select.value?.also {
                                // For a 3-item list, selections 0 to 2 go on, and -1 or 3 are
                                // skipped without tracking.
                                if (it >= 0 && it < dialog.model.list.size) {
                                    // The cast throws if the list holds something other than a
                                    // PaymentBean.
                                    val payment = dialog.model.list[it] as PaymentBean // 要 Charge 的 item bean 对象
                                    // 1 = WeChat, 2 = Alipay
                                    when(type) {
                                        1 -> {
                                            suc = dialog.payByWeixin(payment)
                                        }
                                        2 -> {
                                            suc = dialog.payByAlipay(payment)
                                        }
                                        else -> {}
                                    }
                                    // 各支付 API 返回支付 SDK 是否启动支付
                                    if (!suc) {
                                        // The event carries the item id, a channel name (type 1
                                        // gives weixin, any other type gives alipay), status 2 and
                                        // a message saying the pay client is missing or too old.
                                        // The next field is 0 if the user has charged before, else
                                        // 1.
                                        ChargeResultTrack(payment.id.toString(),
                                                if (1 == type) {"weixin"} else {"alipay"},
                                                "2", "UNDEFINED",
                                                "未安装支付客户端或者支付客户端版本不支持",
                                                if (dialog.model.haveCharged) "0" else "1",
                                                dialog.chargeSource).send()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } attachView view
    }
}
