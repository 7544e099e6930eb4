package com.galleza.lovemeet.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.base.ui.click.utils.debounce.ClickDebouncer
import app.common.util.lifecycle.attachToView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GiftBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object EmptyProgressFormatter : com.dinuscxj.progressbar.CircleProgressBar.c {
    override fun a(progress: Int, max: Int): String {
        return ""
    }
}

/**
 * 设置选中礼物
 */
class AdapterItemClick(
    private val owner: GroupChatGiftWallView
) : (GiftBean) -> Unit {
    override fun invoke(gift: GiftBean) {
        owner.selectGift(gift)
        owner.setBusy(false)
        attachToView(MainScope().launch {
            // Picking any gift resets the count to one.
            owner.findViewById<TextView>(R.id.giftWallNum).text = "x1"
        }, owner)
    }
}

/**
 * 点击发送礼物
 */
class SendGiftClickListener(
    private val owner: GroupChatGiftWallView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Nothing is sent when no gift is selected.
            val bean = owner.presenter.currentGift?.safeCopy() ?: return@launch
            val giftNum = try {
                owner.findViewById<TextView>(R.id.giftWallNum).text.let {
                    // Expects text such as "x5": drops the first character and parses the rest.
                    // Empty text throws IndexOutOfBoundsException and "x" alone throws
                    // NumberFormatException; both fall back to 1.
                    text -> text.subSequence(1, text.length).toString().toInt()
                }
            } catch (ignore: IndexOutOfBoundsException) {
                1
            } catch (ignore: NumberFormatException) {
                1
            }
            bean.num = giftNum
            bean.buzId = 4
            owner.pGiftWall?.sendGift(bean)
        }
        attachToView(job, v)
    }
}

/**
 * 打开礼物数量选择弹窗
 */
class GiftSendClickListener(
    private val owner: GroupChatGiftWallView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The count goes back to "x1" only when the selected gift differs from lastGift.
            if (owner.presenter.currentGift != owner.lastGift) {
                owner.findViewById<TextView>(R.id.giftWallNum).text = "x1"
            }
            val giftNum = try {
                owner.findViewById<TextView>(R.id.giftWallNum).text.let {
                    text -> text.subSequence(1, text.length).toString().toInt()
                }
            } catch (ignore: IndexOutOfBoundsException) {
                1
            } catch (ignore: NumberFormatException) {
                1
            }
            val giftGold = owner.presenter.currentGift?.gold ?: 10
            // With no maxNum, the cap is giftMaxGold divided by the gift's gold; a missing or
            // non-positive gold counts as 10. For example, 10000 / 50 gives 200.
            val maxNum = owner.presenter.currentGift?.maxNum ?:
            (GiftResourceManager.giftMaxGold / if (giftGold <= 0) 10 else giftGold)
            val gifSendNumArrow = owner.findViewById<ImageView>(R.id.giftSendNumArrow)
            // The arrow stays selected while the popup is open; onDismiss clears it and drops the
            // window reference.
            gifSendNumArrow.isSelected = true
            owner.giftNumWindow = GiftNumSelectPopupWindow(context, owner).apply {
                setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        owner.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = false
                        owner.giftNumWindow = null
                    }
                })
                select(giftNum, maxNum)
                setSelectCallback {
                    num -> owner.findViewById<TextView>(R.id.giftWallNum).text = "x$num"
                }
            }
            val anchorView = owner.findViewById<LinearLayout>(R.id.giftWallNumLayout)
            owner.giftNumWindow?.show(anchorView)
        }
        attachToView(job, v)
    }
}
