/*
 * A slide-up gift panel that shows the gift wall in pages of eight, lets the user pick a gift and
 * a quantity, and passes the chosen gift to the presenter to send. The chosen quantity is kept
 * only in the giftWallNum label as "x<n>", and both the quantity popup and the send button read it
 * back from there. Callers register callbacks with listener() and open the panel with popUp().
 * Tapping the panel background runs packUp, and combo touches and visibility changes are forwarded
 * to pGiftWall, which updates the combo view through changeComboViewInfo and comboViewVisible.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.dinuscxj.progressbar.CircleProgressBar
import com.galleza.lovemeet.R
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.adapter.GiftWallAdapter
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.WalletDataBean
import app.contract.GiftComboView
import com.galleza.lovemeet.contract.GiftWallView
import com.galleza.lovemeet.financial.WalletUtils
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.user.charge.UserChargeDialog
import app.common.util.attachView
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick

import kotlinx.android.synthetic.main.view_gift_wall.view.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class IMGiftWallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    ConstraintLayout(context, attrs, defStyleAttr),
    GiftComboView,
    GiftWallView {

    var pGiftWall: PGiftWall? = null

    /**
     * Set on every gift before it is sent.
     */
    var buzId = 1

    private var popUp: () -> Unit = {}

    private var peekUp: () -> Unit = {}

    /**
     * Latest wallet gold balance, refreshed by updateWallet.
     */
    private var gold: Int = 0

    /**
     * The quantity popup while it is open; its dismiss listener clears this, so packUp only
     * dismisses a popup that is still showing.
     */
    private var popupWindow: GiftNumSelectPopupWindow? = null

    /**
     * The gift most recently picked in the adapter; the quantity button compares it with the
     * current selection and resets the count to x1 when they differ.
     */
    private var lastGiftBean: GiftBean? = null

    /**
     * When a gift is picked, this shows its intimacy for a single unit, hides the combo view and
     * resets the count to x1, inside a coroutine tied to this view through attachView.
     */
    @SuppressLint("SetTextI18n")
    private val adapter = GiftWallAdapter { gift ->
        lastGiftBean = gift
        tvIntimacy.text = context.getString(R.string.immi_msgchat_intimacy,
                formatIntimacy(gift.intimacyValue))
        comboViewVisible(false)
        attachView(MainScope().launch {
            giftWallNum.text = "x${1}"
        }, this)
    }

    init {
        // The layout must be inflated before the synthetic view references below are used.
        View.inflate(context, R.layout.view_gift_wall, this)
        // A tap on the panel itself, outside the child click handlers, closes the panel.
        onClick {
            packUp()
        }
        giftWallViewPager.adapter = adapter
        giftWallCharge.onClick {
            UserChargeDialog(context as FragmentActivity, "8").show()
        }
        giftWallSendLayout.onClick {
            if (adapter.getSelectingGift() != lastGiftBean) {
                giftWallNum.text = "x${1}"
            }
            // Drops the leading "x", so "x12" gives 12; an empty label or a bare "x" falls back to
            // 1.
            val num = try {
                giftWallNum.text.subSequence(1, giftWallNum.text.length).toString().toInt()
            } catch (e: IndexOutOfBoundsException) {
                1
            } catch (e: NumberFormatException) {
                1
            }
            val selectingGiftBean = adapter.getSelectingGift()
            val minGold = selectingGiftBean?.gold ?: 10
            val maxNumFromBean = adapter.getSelectingGift()?.maxNum
            // Uses the gift's own maxNum when it has one; otherwise giftMaxGold is divided by the
            // gift price, for example 10000 / 50 gives 200, and 10 is used as the price when it is
            // missing or not positive.
            val maxNum = maxNumFromBean
                    ?: (GiftResourceManager.instance.giftMaxGold / if (minGold > 0) minGold else 10)
            // The arrow stays selected while the popup is open, and the dismiss listener resets
            // it.
            giftSendNumArrow.isSelected = true
            GiftNumSelectPopupWindow(context, this@IMGiftWallView).apply {
                setOnDismissListener {
                    giftSendNumArrow.isSelected = false
                    popupWindow = null
                }
                select(num, maxNum)
                selectCallback {
                    giftWallNum.text = "x$it"
                    // Intimacy is the per-unit value times the chosen count, so 1.5 × 3 shows
                    // "4.5".
                    tvIntimacy.text = context.getString(R.string.immi_msgchat_intimacy,
                            adapter.getSelectingGift()?.intimacyValue?.times(it)?.let { intimacy ->
                                formatIntimacy(intimacy)
                            })
                }
                popupWindow = this
            }
            popupWindow?.show(giftWallNumLayout)
        }
        giftWallSend.onClick {
            // Nothing is sent when no gift is selected. num and buzId are set on the safeCopy
            // result, not on the adapter's bean.
            val selectingGift = adapter.getSelectingGift()?.safeCopy() ?: return@onClick
            val num = try {
                giftWallNum.text.subSequence(1, giftWallNum.text.length).toString().toInt()
            } catch (e: IndexOutOfBoundsException) {
                1
            } catch (e: NumberFormatException) {
                1
            }
            selectingGift.num = num
            selectingGift.buzId = buzId
            pGiftWall?.sendGift(selectingGift)
        }
        initComboView()
        setGiftData()
    }

    private fun setGiftData() {
        val giftList = GiftResourceManager.instance.getGiftWallList()
        if (giftList.isEmpty()) {
            return
        }
        // Splits the list into pages of eight and keeps a partial last page, so 19 gifts become
        // pages of 8, 8 and 3.
        adapter.changeGiftList(giftList.windowed(8, 8, true))
        giftWallTab.setViewPager(giftWallViewPager)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initComboView() {
        giftComboProgress.setProgressFormatter(BlankProgressFormatter)
        // Touch handling is left to the presenter; without one the event is not consumed.
        giftWallCombo.setOnTouchListener { view, motionEvent ->
            return@setOnTouchListener pGiftWall?.onComboViewLongClick(view, motionEvent) ?: false
        }
    }

    override fun listener(popUp: () -> Unit, peekUp: () -> Unit) {
        this.popUp = popUp
        this.peekUp = peekUp
    }

    override fun popUp() {
        visibility = View.VISIBLE
        // Slides the panel up from 295dp below over 200ms, refreshes the wallet, then calls the
        // caller's popUp callback.
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, dpToPx(295f).toFloat(), 0.0f)
        translateAnimation.duration = 200
        startAnimation(translateAnimation)
        updateWallet()
        popUp.invoke()
    }

    private fun packUp() {
        pGiftWall?.cancelCombo()
        popupWindow?.dismiss()
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, dpToPx(295f).toFloat())
        translateAnimation.duration = 200
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            // The panel is hidden only after the slide-out finishes, and INVISIBLE keeps its
            // layout space.
            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.INVISIBLE
                peekUp()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        startAnimation(translateAnimation)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // This can also fire when an ancestor's visibility changes, because changedView may be a
        // parent view.
        pGiftWall?.onVisibilityChanged(visibility == View.VISIBLE)
    }

    override fun updateWallet() {
        WalletUtils.fetchWalletDetails { walletBean: WalletDataBean ->
            gold = walletBean.gold
            giftWallGoldNum.text = walletBean.gold.toString()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun changeComboViewInfo(giftPic: String?, giftNum: Int?, sendProcess: Int?) {
        // A null argument leaves that part of the combo view as it was.
        giftPic?.let { giftComboPic.setImageURI(it) }
        giftNum?.let { giftComboNum.text = "x$it" }
        sendProcess?.let { giftComboProgress.progress = it }
    }

    override fun comboViewVisible(visible: Boolean) {
        giftWallCombo.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun formatIntimacy(intimacy: Float): String {
        // Whole values drop the decimal point, so 3.0 shows "3" and 2.5 shows "2.5".
        return if (intimacy - intimacy.toInt() > 0) intimacy.toString() else intimacy.toInt().toString()
    }

    /**
     * Returns empty text so the circular progress shows no label.
     */
    private object BlankProgressFormatter: CircleProgressBar.ProgressFormatter {
        override fun format(progress: Int, max: Int): String {
            return ""
        }
    }
}
