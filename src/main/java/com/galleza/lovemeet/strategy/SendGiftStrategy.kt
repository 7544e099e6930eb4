/*
 * Sends gifts to one or more users through GiftService and reacts to the server's answer. The
 * public sendGift overloads choose a path: a single recipient of a combo-type gift with num 1 goes
 * to sendComboGift unless forceNormal is set, and every other case goes to sendNormalGift. Both
 * private senders build a request from the GiftBean and hand it to RetrofitManager with
 * NoRetryPolicy. When dmError is 0, they copy gift details onto the response message before
 * calling success. On failure they call fail first, then open a recharge dialog for 701, launch
 * MaleLimitDialogActivity for 5003, or show a toast otherwise.
 */
package com.galleza.lovemeet.strategy

import androidx.fragment.app.FragmentActivity
import app.api.core.callback.ResultHandler
import app.api.v1.GiftService
import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil
import network.client.NoRetryPolicy
import com.galleza.lovemeet.MaleLimitDialogActivity
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GiftType
import com.galleza.lovemeet.http.ApiMessageSendGiftCMSGParam
import com.galleza.lovemeet.http.ApiMessageSendGiftParam
import com.galleza.lovemeet.http.GiftSendBean
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.networkretrofit.NetworkRetrofitComponent
import com.galleza.lovemeet.user.charge.UserChargeDialog
import com.cynorex.network.RetrofitManager

class SendGiftStrategy {
    companion object {
        
        /**
         * 发送组合礼物
         */
        private fun sendComboGift(
            userId: Int,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {}
        ) {
            // A comboCode of 0 or less marks the start of a new combo. Later calls reuse the
            // stored code and send whatever seq the caller has set, because this method never
            // increments seq.
            if (gift.comboCode <= 0) {
                // 首次点击
                gift.seq = 1;
                // The millisecond timestamp becomes the combo identifier and is kept on the
                // GiftBean itself, so the caller's gift object is changed by this call.
                gift.comboCode = System.currentTimeMillis()
            }
            RetrofitManager.getService(
                GiftService::class.java,
                {
                    it.apiMessageSendGiftCMSGOne(
                        ApiMessageSendGiftCMSGParam(
                            toUserId = userId,
                            giftId = gift.id,
                            seq = gift.seq,
                            num = gift.num,
                            comboCode = gift.comboCode.toString(),
                            buzId = gift.buzId,
                            liveId = gift.liveId
                        )
                    )
                },
                callback = ResultHandler { result ->
                    NetworkRetrofitComponent.ensure(
                        result,
                        { result?.dmError == 0 },
                        {
                            // The response message is overwritten with the local combo values, so
                            // success always sees type COMBO and the comboCode, seq, id and name
                            // that were sent, whatever the server put there.
                            it.msg.type = GiftType.COMBO.value
                            it.msg.comboCode = gift.comboCode.toString()
                            it.msg.seq = gift.seq
                            it.msg.giftId = gift.id
                            it.msg.giftName = gift.name
                            Logger.info("MessageStrategy gift id: ${gift.id} send success".makeLogMsg())
                            success(it)
                        },
                        {

                            // fail runs before any toast or dialog below. It receives the bean
                            // from ensure, which may be null.
                            fail(it)
                            when (result?.dmError) {
                                // Error 701 shows the balance toast and opens UserChargeDialog,
                                // but only when the top activity is a FragmentActivity. Otherwise
                                // only the toast appears.
                                701 -> {
                                    // 余额不足
                                    ToastUtil.show("金币不足，请先充值哦")
                                    val activity = AppStateComponent.instance.topActivity
                                    when (activity) {
                                        is FragmentActivity -> UserChargeDialog(
                                            activity,
                                            """
                                2
                            """.trimIndent()
                                        ).show()
                                    }
                                }
                                // For 5003 the server's errorMsg, or an empty string, is passed as
                                // tips. If there is no top activity, nothing is shown.
                                5003 -> {
                                    val topActivity = AppStateComponent.instance.topActivity
                                    topActivity?.let {
                                        MaleLimitDialogActivity.LaunchBuilder(
                                            it,
                                            tips = result?.errorMsg ?: ""
                                        )
                                            .launch()
                                    }
                                }
                                else -> {
                                    Logger.info("MessageStrategy gift ${gift.id} send fail".makeLogMsg())
                                    // The toast prefers the error message on the bean from ensure
                                    // and falls back to the built-in text when that bean or its
                                    // message is null.
                                    ToastUtil.show(it?.errorMsg ?: "赠送礼物失败")
                                }
                            }
                        }
                    )
                },
                retryPolicy = NoRetryPolicy::class.java
            )
        }

        private fun sendNormalGift(
            users: IntArray,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {}
        ) {
            // With one recipient the id goes in toUserId. With several, toUserId is 0 and the ids
            // go in toUserIds. An empty array also takes the multi-recipient branch and sends an
            // empty toUserIds list.
            val param = if (users.size == 1) {
                ApiMessageSendGiftParam(
                    buzType = 1,
                    giftId = gift.id,
                    toUserId = users[0],
                    type = gift.type,
                    buzId = gift.buzId,
                    liveId = gift.liveId,
                    num = gift.num
                )
            } else {
                ApiMessageSendGiftParam(
                    buzType = 1,
                    giftId = gift.id,
                    toUserId = 0,
                    type = gift.type,
                    buzId = gift.buzId,
                    liveId = gift.liveId,
                    num = gift.num,
                    toUserIds = users.toList()
                )
            }
            RetrofitManager.getService(
                GiftService::class.java,
                {
                    it.apiMessageSendGift(
                        param
                    )
                },
                callback = ResultHandler { result ->
                    NetworkRetrofitComponent.ensure(
                        result,
                        { result?.dmError == 0 },
                        { bean ->
                            Logger.info("MessageStrategy gift ${gift.id} send success".makeLogMsg())
                            // success is called inside this apply block, so it runs only when the
                            // response carries a non-null msg. The msg gets giftId, giftName and
                            // the gift's own type, not COMBO.
                            bean.msg?.apply {
                                this.giftId = gift.id
                                this.giftName = gift.name
                                this.type = gift.type
                                success(bean)
                            }
                        },
                        {

                            // As on the combo path, the caller's fail runs before the error-code
                            // handling that follows.
                            fail(it)
                            when (result?.dmError) {
                                701 -> {
                                    // 余额不足
                                    ToastUtil.show("金币不足，请先充值哦")
                                    val activity = AppStateComponent.instance.topActivity
                                    when (activity) {
                                        is FragmentActivity -> UserChargeDialog(activity, "2").show()
                                    }
                                }
                                5003 -> {
                                    val topActivity = AppStateComponent.instance.topActivity
                                    topActivity?.let {
                                        MaleLimitDialogActivity.LaunchBuilder(it, tips = result?.errorMsg ?: "").launch()
                                    }
                                }
                                else -> {
                                    Logger.info("MessageStrategy gift ${gift.id} send fail".makeLogMsg())
                                    ToastUtil.show(it?.errorMsg ?: "赠送礼物失败")
                                }
                            }
                        }
                    )
                },
                retryPolicy = NoRetryPolicy::class.java
            )

        }

        /**
         * Wraps the single id in a one-element array, so a single recipient can still take the
         * combo path when forceNormal is false.
         */
        fun sendGift(
            userId: Int,
            gift: GiftBean,
            success: (GiftSendBean) -> Unit = {},
            fail: (GiftSendBean?) -> Unit = {},
            forceNormal: Boolean = false
        ) {
            sendGift(intArrayOf(userId), gift, success, fail, forceNormal)
        }

        /**
         * 发送连击礼物
         */
        fun sendGiftCombo(userId: Int, gift: GiftBean) {
            // Sends one combo request through apiMessageSendGiftCMSG, not the CMSGOne call used by
            // sendComboGift. It sends no buzId, has no success or fail callbacks, and discards
            // errors. It does not set up comboCode or seq, so the caller must set them first. A
            // gift whose comboCode was never set sends "0".
            RetrofitManager.getService(
                GiftService::class.java,
                {
                    it.apiMessageSendGiftCMSG(
                        ApiMessageSendGiftCMSGParam(
                            toUserId = userId,
                            giftId = gift.id,
                            seq = gift.seq,
                            num = gift.num,
                            comboCode = gift.comboCode.toString(),
                            liveId = gift.liveId
                        )
                    )
                },
                onError = {}
            )
        }

        /**
         * Chooses the path in this order: forceNormal first, then more than one recipient, then
         * combo type with num 1. For example, two users with a combo gift still go to
         * sendNormalGift, while one user with a combo gift of num 3 also falls through to
         * sendNormalGift.
         */
        fun sendGift(users: IntArray, gift: GiftBean, success: (GiftSendBean) -> Unit = {}, fail: (GiftSendBean?) -> Unit = {}, forceNormal: Boolean = false) {
            if (forceNormal) {
                sendNormalGift(users, gift, success, fail)
            } else if (users.size > 1) {
                sendNormalGift(users, gift, success, fail)
            } else if (gift.type == GiftType.COMBO.value && gift.num == 1) {
                // Only this branch indexes users[0], so the array must hold at least one id when a
                // combo gift of num 1 is sent without forceNormal.
                sendComboGift(users[0], gift, success, fail)
            } else {
                sendNormalGift(users, gift, success, fail)
            }
        }
    }
}
