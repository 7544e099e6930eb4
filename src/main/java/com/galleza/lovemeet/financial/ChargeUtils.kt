/*
 * Wraps three payment calls to the server made through ChargeService and RetrofitManager: loading
 * the payment tiers, creating a payment order and reporting a payment result. The first two pass
 * the response bean to the caller's callback only when its errorCode is 0. Otherwise they show a
 * toast, and the callback is not invoked. Reporting sends the order RSA-encrypted and hex-encoded,
 * and only reacts to request failures.
 */
package com.galleza.lovemeet.financial

import com.galleza.lovemeet.bean.PaymentCreateParam
import com.galleza.lovemeet.bean.PaymentListBean
import com.galleza.lovemeet.bean.PaymentOrder
import com.galleza.lovemeet.http.ChargeService
import com.cynorex.network.RetrofitManager
import lib.common.core.ui.widget.toast.ToastUtil
import lib.base.common.core.utils.AppContext
import app.base.framework.common.util.crypto.HexUtils
import lib.app.base.utils.common.crypto.RsaUtil

object ChargeUtils {
    fun getPaymentList(call: (PaymentListBean) -> Unit) {
        RetrofitManager.request(
                        ChargeService::class.java,
                        { it.getPaymentList() },
                        { bean: PaymentListBean ->
                            if (bean.errorCode != 0) {
                                // A nonzero errorCode shows the server's errorMsg, or the default
                                // failure text when that message is blank.
                                ToastUtil.show(if (bean.errorMsg.isBlank()) "拉取档位信息失败" else bean.errorMsg)
                            } else {
                                call(bean)
                            }
                        },
                        errorHandler = { ToastUtil.show("拉取档位信息失败") })
    }

    fun createPaymentOrder(chargeId: Int, manner: String, call: (PaymentOrder) -> Unit) {
        // The fourth constructor argument is "1" only for the "weixin" manner and empty for any
        // other value; the first argument is fixed at 0.
        val param = PaymentCreateParam(0, chargeId, manner, if ("weixin" == manner) "1" else "", "", "")
        RetrofitManager.request(
                        ChargeService::class.java,
                        { it.createPaymentOrder(param) },
                        { bean: PaymentOrder ->
                            if (bean.errorCode != 0) {
                                ToastUtil.show(if (bean.errorMsg.isBlank()) "创建支付订单失败" else bean.errorMsg)
                            } else {
                                call(bean)
                            }
                        },
                        errorHandler = { ToastUtil.show("创建支付订单失败") })
    }

    fun reportPayResult(order:String, status:String, result:String){
        // The status is prefixed before sending, so "1" goes out as "status_1". No success handler
        // is passed, so a successful report has no visible effect.
        RetrofitManager.request(
                        ChargeService::class.java,
                        { it.reportPayResult(encryptWith(order), "status_${status}", result)},
                        errorHandler = {ToastUtil.show("上报支付结果失败")}
                )
    }

    // RSA-encrypts the data with the bundled public key and returns it hex-encoded
    private fun encryptWith(data: String): String {
        // The public key is read again from the assets on every call and is not cached.
        val key = RsaUtil.loadPublicKey(AppContext.get().resources.assets.open("rsa_public_key.pem"))
        return HexUtils.toHex(RsaUtil.encrypt(data.toByteArray(), key))
    }
    }
