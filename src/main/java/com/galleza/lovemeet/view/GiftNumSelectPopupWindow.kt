/*
 * Shows a popup listing preset gift quantities, each with a label, so the user can pick one.
 * select() rebuilds one row per preset not above a maximum, highlights the row matching the
 * current number, rounds the outer corners and measures the content. show() uses that measured
 * size to center the popup above an anchor. Tapping a row passes its number to the callback set
 * through selectCallback and dismisses the popup. select must run before show, or popupWidth and
 * popupHeight stay zero and the popup is placed by its left-top corner.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick
import lib.base.common.core.utils.AppContext
import sdk.core.common.ui.screen.ScreenUtil as DisplayUtils

class GiftNumSelectPopupWindow(context: Context, controlView: View) :
    PopupWindow(controlView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    data class GiftNumBean(val num: Int, val description: String)

    private val rootView: LinearLayout = View.inflate(context, R.layout.view_gift_num_select_pop, null) as LinearLayout

    // 每一个礼物项目的高度
    private val itemHeight = DisplayUtils.dpToPx(context, 35f)

    // 当前 PopupWindow 的高度
    private var popupHeight = 0
    private var popupWidth = 0

    private var selectNum = 0

    private var selectCallback: ((Int) -> Unit)? = null

    /**
     * List order is the top-to-bottom row order, largest quantity first.
     */
    private val giftNumList = listOf(
        GiftNumBean(3344, "生生世世"),
        GiftNumBean(1314, "一生一世"),
        GiftNumBean(520, "我爱你"),
        GiftNumBean(188, "要抱抱"),
        GiftNumBean(99, "长长久久"),
        GiftNumBean(30, "想你"),
        GiftNumBean(10, "十全十美"),
        GiftNumBean(1, "一心一意")
    )

    init {
        this.isOutsideTouchable = true
        // Replaces the controlView given to the superclass constructor, so the rows added to
        // rootView are what the popup displays.
        this.contentView = rootView
    }


    private fun addItem(bean: GiftNumBean): View {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        val itemView = View.inflate(rootView.context, R.layout.item_view_pop_gif_num, null)
        updateItem(itemView, bean)
        rootView.addView(itemView, layoutParams)
        return itemView
    }

    private fun updateItem(itemView: View, bean: GiftNumBean) {
        val giftNumText: TextView = itemView.findViewById(R.id.giftNumText)
        val giftDescriptionText: TextView = itemView.findViewById(R.id.giftDescriptionText)
        giftNumText.text = bean.num.toString()
        giftDescriptionText.text = bean.description
        // Selection is matched by quantity, so a number absent from the list, or filtered out by
        // max, leaves no row highlighted.
        val select = (selectNum == bean.num)
        itemView.isSelected = select
        giftNumText.isSelected = select
        giftDescriptionText.isSelected = select
        if (select) {
            giftNumText.setTextColor((AppContext.getContext().getColor(R.color.colorWhite)))
            giftDescriptionText.setTextColor((AppContext.getContext().getColor(R.color.colorWhite)))
        } else {
            giftNumText.setTextColor(AppContext.getContext().getColor(R.color.colorBlack))
            giftDescriptionText.setTextColor(AppContext.getContext().getColor(R.color.colorBlack))
        }
        // 防重复点击，在主线程回调选中数量后关闭
        itemView.onClick {
            selectCallback?.invoke(bean.num)
            dismiss()
        }
    }

    /**
     * Returns this so it can be chained with selectCallback and show.
     */
    fun select(num: Int, max: Int): GiftNumSelectPopupWindow {
        // 设置选中数量，需要在填充数据之前设置，否则无选中项
        selectNum = num

        // 清空
        rootView.removeAllViews()
        // 重新填充数据
        for (bean in giftNumList) {
            // For example, max = 100 keeps 99, 30, 10 and 1, giving four rows; max below 1 gives
            // no rows and no background is set.
            if (bean.num <= max) {
                val view = addItem(bean)
                updateItem(view, bean)
            }
        }
        // 设置边框分割线背景
        when {
            // The first row gets top corners and the last gets bottom corners; middle rows keep
            // their layout background, and a single row gets corners on all sides.
            rootView.childCount > 1 -> {
                rootView.getChildAt(0).setBackgroundResource(R.drawable.bg_white_corner5_top)
                rootView.getChildAt(rootView.childCount - 1)
                    .setBackgroundResource(R.drawable.bg_white_corner5_bottom)
            }

            rootView.childCount > 0 -> rootView.getChildAt(0).setBackgroundResource(R.drawable.bg_white_corner5)
        }
        // 测量宽高
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Unconstrained measuring gives the content's natural size, which show needs before the
        // popup is laid out.
        popupHeight = rootView.measuredHeight
        popupWidth = rootView.measuredWidth
        return this
    }

    fun selectCallback(callback: (Int) -> Unit): GiftNumSelectPopupWindow {
        selectCallback = callback
        return this
    }

    fun show(
        anchor: View,
    ) {
        val xy = IntArray(2)
        anchor.getLocationInWindow(xy)
        // x centers the popup on the anchor, e.g. anchor at 100 with width 60 and popup width 120
        // gives 100 + 30 - 60 = 70; y puts the popup's bottom 10dp above the anchor's top.
        showAtLocation(
            anchor, 0,
            xy[0] + anchor.width / 2 - popupWidth / 2, xy[1] - popupHeight - dpToPx(10)
        )
    }
}
