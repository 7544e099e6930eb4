/*
 * Serves as the callback that takes a PaymentOrder and pays it through Alipay from the charge
 * dialog. The order's sign_date is decrypted and passed to PayTask in a background coroutine, and
 * the raw reply is wrapped in AlipayHandler. A second coroutine on the main thread then reports a
 * success to ChargeUtils or toasts the failure message. It also sends a ChargeResultTrack for
 * every parsed result, and calls the dialog's callback only on success.
 */
package com.galleza.lovemeet.user.charge

import com.alipay.sdk.app.PayTask
import com.galleza.lovemeet.bean.PaymentBean
import com.galleza.lovemeet.bean.PaymentOrder
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.track.ChargeResultTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.pay.alipay.AesDecryptor
import app.pay.alipay.AlipayHandler
import app.common.util.attachOwner
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class ChargeWithAlipayHandler(private val userChargeDialog: UserChargeDialog,
                              private val bean: PaymentBean) : (PaymentOrder) -> Unit {
    override fun invoke(order: PaymentOrder) {
        Logger.log(makeLogMsg("支付宝充值:${order.order}"))

        // Pay on the IO dispatcher, handle the result on the main thread; the job is bound to the dialog
        GlobalScope.launch(Dispatchers.IO) {
            var result: AlipayHandler? = null
            try {
                // requireActivity throws once the dialog is detached; the catch below then leaves
                // result null, so nothing is shown or tracked.
                val alipay = PayTask(userChargeDialog.requireActivity())
                val rawResult = alipay.pay(AesDecryptor.decrypt(order.sign_date), //解密
                    true)

                // A null reply becomes an empty string, so AlipayHandler always receives text.
                result = AlipayHandler(rawResult ?: "")
            } catch (e: Exception) {
                // result stays null, nothing is reported
            }
            val parser = result
            GlobalScope.launch(Dispatchers.Main) {
                if (parser != null) {
                    if (parser.isSuccess())
                        ChargeUtils.reportPayResult(order.order, "9000", parser.result)
                    else
                        ToastUtil.show(parser.message())
                    // The second-to-last argument is "1" when the model says the user has not
                    // charged before, otherwise "0".
                    val chargeResultTrack = ChargeResultTrack(bean.id.toString(),
                            "alipay",
                            (when {
                                // Cancel is tested first, so a cancelled payment yields 3 rather
                                // than the 2 used for other failures.
                                parser.isCancel() -> 3
                                !parser.isSuccess() -> 2
                                else -> 1
                            }).toString(), parser.status, "支付宝充值${when {
                        parser.isCancel() -> "用户取消"
                        parser.isSuccess() -> "成功"
                        else -> "失败(err=${parser.status}, msg=${parser.message()})"
                    }}", if (userChargeDialog.model.haveCharged) "0" else "1", userChargeDialog.chargeSource)
                    chargeResultTrack.send()

                    if (parser.isSuccess()) userChargeDialog.mTrackableCallback()
                }
            }
        }.attachOwner(userChargeDialog)
    }

}
