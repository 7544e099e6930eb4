/*
 * Pays an order through the Alipay SDK on an IO coroutine, then on the main thread reports success
 * through ChargeUtils, toasts any other result, and sends a ChargeResultTrack event for each
 * parsed result.
 */
package com.galleza.lovemeet.user.charge

import com.alipay.sdk.app.PayTask
import com.galleza.lovemeet.bean.PaymentBean
import com.galleza.lovemeet.bean.PaymentOrder
import com.galleza.lovemeet.financial.ChargeUtils
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.track.ChargeResultTrack
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.pay.alipay.AesDecryptor
import app.pay.alipay.AlipayHandler
import app.common.util.attachFragment
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class AlipayOrderAction(val fragment: UserChargeFragment, val data: PaymentBean) :
    Lambda<Unit>(1), (PaymentOrder) -> Unit {
  override fun invoke(order: PaymentOrder) {
    Logger.log(makeLogMsg("支付宝充值:${order.order}"))
    attachFragment(GlobalScope.launch(Dispatchers.IO) {
      val payResult = try {
        val alipay = PayTask(fragment.requireActivity())
        val signDate = order.sign_date
        // The signed string is decrypted first, and pay blocks, hence Dispatchers.IO. A null SDK
        // result reaches AlipayHandler as an empty string.
        val aliResult = alipay.pay(AesDecryptor.decrypt(signDate), true)
        AlipayHandler(aliResult ?: "")
      } catch (ignore: Exception) {
        // On any exception payResult is null, so the main-thread block skips reporting, toast and
        // tracking alike.
        null
      }
      // handle the pay result back on the main thread
      GlobalScope.launch(Dispatchers.Main) {
        payResult?.let {
          if (it.isSuccess()) {
            ChargeUtils.reportPayResult(order.order, "9000", it.result)
          } else {
            ToastUtil.show(it.message())
          }

          // The outcome code is 3 on cancel, 2 on any other failure and 1 on success; the flag
          // after the message is "0" once haveCharged is true, else "1".
          ChargeResultTrack(data.id.toString(), "alipay"
              , (if (it.isCancel()) 3 else if (!it.isSuccess()) 2 else 1).toString(), it
              .status, "支付宝充值${if (it.isCancel()) "用户取消" else (if (it.isSuccess()) "成功" else "失败(err=${it.status}, msg=${it.message()})")}", if (fragment.viewModel.haveCharged) "0" else "1", fragment.getTrackPage()).send()
        }
      }
    }, fragment)
  }
}
