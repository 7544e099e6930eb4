/*
 * Manages sending gifts to the selected users and the "combo" repeat-send flow that can follow a
 * single send. A single send that qualifies hands the gift to the combo flow. That flow shows the
 * combo view and runs a 100 ms ticker that counts down and updates the view's progress. Taps or
 * holds on the combo view send more of the same gift, and each success restarts the countdown.
 * When the countdown runs out or is cancelled, the combo is sent to the first target and the view
 * is hidden. The fields counting, sending, comboGift and userArray are shared state across these
 * paths.
 */
package com.galleza.lovemeet.presenter

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GiftType
import com.galleza.lovemeet.contract.GiftComboPresent
import app.contract.GiftComboView
import com.galleza.lovemeet.contract.GiftWallPresent
import com.galleza.lovemeet.contract.GiftWallView
import com.galleza.lovemeet.http.GiftSendBean
import com.galleza.lovemeet.strategy.SendGiftStrategy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext
import lib.base.android.core.util.thread.MainHandler
import lib.common.core.ui.widget.toast.ToastUtil

/**
 *- 像直播间一样"送礼-连击-点连击送多个礼物"的礼物管理
 */
open class PGiftWall(
        private val countTime: Int,
        private val giftWallView: GiftWallView,
        private val giftComboView: GiftComboView,
        private val beforeGiftSendAction: ((GiftBean) -> Unit)? = null,
        private val giftSendCallback: ((GiftSendBean) -> Unit)) : GiftWallPresent, GiftComboPresent {

    //连送送礼当前余下时间
    private var countT = countTime
    //连送倒计时的ticker channel
    private var countDownChannel: ReceiveChannel<Unit>? = null
    //是否连送中
    private var counting: Boolean = false
    //用于判断是否正在发送礼物
    private var sending = false
    //按下时间
    var start = 0L
    //主要用于点击时触发
    var hasClick = false
    //待连送礼物对象
    private var comboGift: GiftBean? = null
    //当前送礼目标用户
    private var userArray: IntArray = IntArray(0)

    /**
     * 取消连送
     */
    override fun cancelCombo() {
        // Stopping the ticker first keeps it from firing again, and countOver then does the
        // closing work.
        countDownChannel?.cancel()
        countOver()
    }

    /**
     * 连送计时结束
     */
    private fun countOver() {
        // This guard means the closing send happens once per combo, so repeated cancels do
        // nothing.
        if (!counting) return
        counting = false
        comboGift?.let { gift ->
            beforeGiftSendAction?.invoke(gift)
            if (userArray.isNotEmpty()) {
                // Only the first selected user receives the combo send.
                SendGiftStrategy.sendGiftCombo(userArray[0], gift)
            }
        }
        giftComboView.comboViewVisible(false)
    }

    @SuppressLint("SetTextI18n")
    override fun startCombo(gift: GiftBean) {
        // Any combo already running is closed first, so its closing send goes out before comboGift
        // is replaced.
        countOver()
        comboGift = gift
        // 显示连送控件 重置计时器
        comboInternal()
    }

    /**
     * 点连送时重置计时器
     */
    private fun comboInternal() {
        counting = true
        val gift = comboGift
        giftComboView.changeComboViewInfo(gift?.image, gift?.num, 0)
        // 显示连送控件 重置计时器
        giftComboView.comboViewVisible(true)
        // Every start or successful combo click restarts the countdown from the full countTime.
        countT = countTime
        MainScope().launch {
            // The ticker stored in the field is cancelled before a new one is stored, so a
            // repeated call does not leave two tickers running.
            countDownChannel?.cancel()
            //启动计时器
            countDownChannel = ticker(100, initialDelayMillis = 0)
            // The first tick comes at once because initialDelayMillis is 0, so the first decrement
            // follows about 100 ms later.
            countDownChannel?.receive()
            while (true) {
                // Progress is a percentage using integer division. For example, with countTime
                // 3000, the first tick leaves 2900, and 2900*100/3000 gives 96.
                countT -= 100
                if (countT > 0) {
                    //更新计时器
                    giftComboView.changeComboViewInfo(
                        sendProcess = countT * 100 / countTime
                    )
                } else {
                    countDownChannel?.cancel()
                    countOver()
                }
                countDownChannel?.receive()
            }
        }
    }

    /**
     * This is one combo send. The sending flag drops clicks while a request is in flight, and it
     * is cleared on both success and failure.
     */
    private val viewClickAction: () -> Unit = {
        if (!sending) {
            comboGift?.run {
                // seq is increased before the request and decreased again on failure, so it only
                // keeps successful increments.
                seq += 1
                sending = true
                if (userArray.isNotEmpty()) {
                    SendGiftStrategy.sendGift(
                        userArray[0],
                        this,
                        { giftSendBean ->
                            sending = false
                            giftSendCallback.invoke(giftSendBean)
                            // A successful combo click restarts the countdown.
                            comboInternal()
                            giftWallView.onGiftSent()
                        },
                        {
                            sending = false
                            seq -= 1
                        }
                    )
                }
            }
        }
    }

    /**
     * While the view is held, this runnable sends once and re-posts itself every second. Setting
     * hasClick stops ACTION_UP from sending again.
     */
    private val action = object : Runnable {
        override fun run() {
            hasClick = true
            viewClickAction()
            MainHandler.postDelayed(this, 1_000L)
        }
    }

    /**
     * 礼物连送控件长按监听
     */
    override fun onComboViewLongClick(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                start = SystemClock.uptimeMillis()
                hasClick = false
                // The first repeat send fires only if the press lasts 1 second.
                MainHandler.postDelayed(action, 1000L)
            }
            MotionEvent.ACTION_CANCEL -> {
                MainHandler.removeCallbacks(action)
            }
            MotionEvent.ACTION_UP -> {
                MainHandler.removeCallbacks(action)
                val longMillis = SystemClock.uptimeMillis() - start
                // A release under 1 second, with no repeat send yet, counts as a single tap and
                // sends once.
                if (!hasClick) {
                    if (longMillis < 1_000) {
                        hasClick = true
                        viewClickAction()
                    }
                }
            }
        }
        // Every event is consumed.
        return true
    }

    /**
     * 设置选择的用户目标
     */
    fun setSelectedUsers(uIds: IntArray) {
        userArray = uIds
        // A change of targets ends any running combo.
        cancelCombo()
    }

    /**
     * 送礼(单送)
     */
    override fun sendGift(gift: GiftBean) {
        beforeGiftSendAction?.invoke(gift)
        when {
            userArray.isEmpty() -> ToastUtil.show(AppContext.getString(R.string.gift_length_hint))
            else -> {
                // A single send goes to all selected users at once.
                SendGiftStrategy.sendGift(userArray, gift, { giftSendBean ->
                    giftSendCallback.invoke(giftSendBean)
                    // The combo view follows only a combo-type gift with num 1 sent to exactly one
                    // user. In every other case, a running combo is ended.
                    if (gift.type == GiftType.COMBO.value
                        && gift.num == 1
                        && userArray.size == 1
                    ) {
                        // 单送普通礼物后 会显示连送控件
                        startCombo(gift)
                    } else {
                        cancelCombo()
                    }
                    giftWallView.onGiftSent()
                })

            }
        }
    }

    /** The wall was shown or hidden. */
    fun onVisibilityChanged(visible: Boolean) = giftDisplayChange(visible)

    /** The host's hook for the wall showing or hiding. */
    open fun giftDisplayChange(show: Boolean) {}

    /**
     * 显示送礼界面
     */
    fun showGiftWall() {
        giftWallView.showGiftWall()
    }

    /**
     * 显示送礼界面
     */
    override fun showGiftWall(vararg users: Int) {
        // This sets the targets without cancelling a running combo, unlike setSelectedUsers.
        userArray = users
        giftWallView.showGiftWall()
    }

    companion object
}
