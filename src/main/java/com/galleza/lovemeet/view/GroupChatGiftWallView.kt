/*
 * Builds the group-chat gift wall: a view that pages the gift list, lets the user pick a gift and
 * a count, and hands the send to a PGiftWall presenter set through setPGiftWall. Picking a gift
 * through the adapter's callback records it as lastGift, hides the combo button and resets the
 * count label to "x1". The count is kept only as the label text: the count popup writes "x<n>"
 * into it and the send button parses it back, falling back to 1. The slide-up callback given
 * through listener runs each time popUp or doSlideUp shows the wall.
 */
package com.galleza.lovemeet.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.adapter.GiftWallAdapter
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.WalletDataBean
import app.contract.GiftComboView
import com.galleza.lovemeet.contract.GiftWallView
import com.galleza.lovemeet.financial.WalletUtils
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.android.synthetic.main.view_gift_wall.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Gives the combo progress ring an empty label, so no progress text is shown.
 */
object EmptyProgressFormatter : com.dinuscxj.progressbar.CircleProgressBar.ProgressFormatter {
    override fun format(progress: Int, max: Int): String {
        return ""
    }
}

/**
 * 设置选中礼物
 */
class AdapterItemClick(
    private val owner: GroupChatGiftWallView
) : (GiftBean) -> Unit {
    /**
     * Runs when the adapter reports a pick: the gift becomes lastGift, the combo button is hidden
     * and the count label goes back to "x1" in a main-thread coroutine.
     */
    override fun invoke(gift: GiftBean) {
        owner.selectGift(gift)
        owner.setBusy(false)
        attachView(MainScope().launch {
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
            // With no current pick the coroutine ends here and nothing is sent.
            val bean = owner.presenter.currentGift?.safeCopy() ?: return@launch
            // The label holds "x<n>", so the first character is dropped before parsing: "x10"
            // gives 10, an empty label throws IndexOutOfBoundsException and "x" leaves an empty
            // string that throws NumberFormatException, both giving 1.
            val giftNum = try {
                owner.findViewById<TextView>(R.id.giftWallNum).text.let {
                    text -> text.subSequence(1, text.length).toString().toInt()
                }
            } catch (ignore: IndexOutOfBoundsException) {
                1
            } catch (ignore: NumberFormatException) {
                1
            }
            bean.num = giftNum
            bean.buzId = 4
            // With no PGiftWall set, the gift is built but not sent.
            owner.pGiftWall?.sendGift(bean)
        }
        attachView(job, v)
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
            // A pick different from the last recorded one restarts the count at one before the
            // popup reads it.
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
            // The upper bound is the gift's own maxNum, else the gift wall's gold ceiling divided
            // by the gift price, with 10 used for a missing or non-positive price: a ceiling of
            // 10000 and a price of 50 allow 200.
            val giftGold = owner.presenter.currentGift?.gold ?: 10
            val maxNum = owner.presenter.currentGift?.maxNum ?:
            (GiftResourceManager.instance.giftMaxGold / if (giftGold <= 0) 10 else giftGold)
            val gifSendNumArrow = owner.findViewById<ImageView>(R.id.giftSendNumArrow)
            // The arrow stays selected while the popup is open; the dismiss listener clears it and
            // drops the window reference.
            gifSendNumArrow.isSelected = true
            owner.giftNumWindow = GiftNumSelectPopupWindow(context, owner).apply {
                setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        owner.findViewById<ImageView>(R.id.giftSendNumArrow).isSelected = false
                        owner.giftNumWindow = null
                    }
                })
                // The popup opens at the label's count and caps at maxNum; each choice is written
                // back as "x<num>", the form the send button parses.
                select(giftNum, maxNum)
                selectCallback {
                    num -> owner.findViewById<TextView>(R.id.giftWallNum).text = "x$num"
                }
            }
            val anchorView = owner.findViewById<LinearLayout>(R.id.giftWallNumLayout)
            owner.giftNumWindow?.show(anchorView)
        }
        attachView(job, v)
    }
}

/**
 * The gift wall of the group chat: the receivers picked on top, pages of gifts, the count and
 * send, and the combo button after a combo gift.
 */
class GroupChatGiftWallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), GiftComboView, GiftWallView {

    /**
     * Stays null until setPGiftWall is called; every call through it is skipped while it is null.
     */
    private var wall: PGiftWall? = null
    val pGiftWall: PGiftWall? get() = wall

    /** The gifts in pages of eight; its pick is the gift sent. */
    val presenter = GiftWallAdapter(AdapterItemClick(this))

    /** The gift picked last; the count popup starts at one for another. */
    var lastGift: GiftBean? = null

    /**
     * The count popup while it is open; null before the first one opens and after each dismiss.
     */
    var giftNumWindow: GiftNumSelectPopupWindow? = null

    /**
     * Slide-up callback given through listener; it starts as a no-op.
     */
    private var popUp: () -> Unit = {}

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_group_chat_gift_wall, this)
        giftWallViewPager.adapter = presenter
        giftWallSendLayout.setOnClickListener(GiftSendClickListener(this, context))
        giftWallSend.setOnClickListener(SendGiftClickListener(this))
        giftComboProgress.setProgressFormatter(EmptyProgressFormatter)
        // Touches on the combo button go to the presenter; without one the listener returns false,
        // so the event is not consumed.
        giftWallCombo.setOnTouchListener { view, event -> wall?.onComboViewLongClick(view, event) ?: false }
        val gifts = GiftResourceManager.instance.getGiftWallList()
        if (gifts.isNotEmpty()) {
            // The list is split into pages of at most eight with the short tail kept: 19 gifts
            // give pages of 8, 8 and 3. The tab strip is bound only when there are gifts.
            presenter.changeGiftList(gifts.windowed(8, 8, true))
            giftWallTab.setViewPager(giftWallViewPager)
        }
    }

    fun setPGiftWall(pGiftWall: PGiftWall?) {
        wall = pGiftWall
    }

    fun selectGift(gift: GiftBean) {
        lastGift = gift
    }

    /** A combo is running: its button stands in for send. */
    fun setBusy(busy: Boolean) = comboViewVisible(busy)

    /** The one receiver picked (a gift sent back, a member's menu). */
    fun setUser(user: UserModel) = findViewById<GiftWallTopView>(R.id.giftWallTopView).bindData(user)

    /** The receivers picked in the receiver list; a gift sent goes to each of them. */
    fun setUsers(users: List<UserModel>) {
        findViewById<GiftWallTopView>(R.id.giftWallTopView).bindData(users)
        // The presenter receives only the receivers' ids, in list order.
        wall?.setSelectedUsers(users.map { it.id }.toIntArray())
    }

    /** The wall slides up for [uid], the user on this device sending from it; its gold is read again. */
    fun doSlideUp(@Suppress("UNUSED_PARAMETER") uid: Int) = popUp()

    /**
     * Only popUp is stored; peekUp is ignored.
     */
    override fun listener(popUp: () -> Unit, peekUp: () -> Unit) {
        this.popUp = popUp
    }

    /**
     * Shows the wall and slides it up from 295dp below its place over 300 ms, refreshes the gold
     * count, then runs the callback from listener.
     */
    override fun popUp() {
        visibility = View.VISIBLE
        startAnimation(TranslateAnimation(0f, 0f, dpToPx(295f).toFloat(), 0f).apply { duration = 300 })
        updateWallet()
        popUp.invoke()
    }

    override fun updateWallet() {
        WalletUtils.fetchWalletDetails { walletBean: WalletDataBean ->
            giftWallGoldNum.text = walletBean.gold.toString()
        }
    }

    /**
     * Android also calls this when an ancestor's visibility changes; the presenter is told whether
     * the changed view is now VISIBLE.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        wall?.onVisibilityChanged(visibility == View.VISIBLE)
    }

    /**
     * Each null argument leaves its part of the combo button unchanged; a count is shown as
     * "x<n>".
     */
    @SuppressLint("SetTextI18n")
    override fun changeComboViewInfo(giftPic: String?, giftNum: Int?, sendProcess: Int?) {
        giftPic?.let { giftComboPic.setImageURI(it) }
        giftNum?.let { giftComboNum.text = "x$it" }
        sendProcess?.let { giftComboProgress.progress = it }
    }

    /**
     * INVISIBLE rather than GONE keeps the combo button's space in the layout.
     */
    override fun comboViewVisible(visibility: Boolean) {
        giftWallCombo.visibility = if (visibility) View.VISIBLE else View.INVISIBLE
    }
}
