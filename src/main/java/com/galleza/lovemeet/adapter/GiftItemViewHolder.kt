/*
 * Builds and binds one cell of the gift grid: picture, name, gold price, an optional badge, a
 * combo marker, and a pulsing animation while selected. Selection is not decided here. A tap, or a
 * bind with isSelect true, passes the gift and this holder to selectCallback. Only select changes
 * the selected look.
 */
package com.galleza.lovemeet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.lovemeet.GiftResourceManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GiftType
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftItemViewHolder private constructor(
        view: View,
        private val selectCallback: (GiftBean, GiftItemViewHolder) -> Unit
) : RecyclerView.ViewHolder(view) {

    companion object {

        /**
         * The constructor is private, so every holder is built here. The layout takes parent's
         * layout params but is not attached, because RecyclerView attaches item views itself.
         */
        fun create(
                parent: ViewGroup,
                selectCallback: (GiftBean, GiftItemViewHolder) -> Unit
        ): GiftItemViewHolder {

            val view: View = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_gift_wall, parent, false)

            return GiftItemViewHolder(view, selectCallback)
        }
    }

    /**
     * One animation instance per holder, which select starts and cancels.
     */
    private val breathAnim =
            AnimationUtils.loadAnimation(view.context, R.anim.gift_card_breath_anim)


    fun bind(giftData: GiftBean, isSelect: Boolean) {

        itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).setImageURI(giftData.image)
        itemView.findViewById<TextView>(R.id.giftItemName).text = giftData.name
        itemView.findViewById<TextView>(R.id.giftItemGoldNum).text = "${giftData.gold}"
        itemView.setOnClickListener {
            if (ClickDebouncer.isFastClick(it)) return@setOnClickListener
            // The callback runs in a main-thread coroutine, and only after the debounce check
            // passes.
            GlobalScope.launch(Dispatchers.Main) { selectCallback(giftData, this@GiftItemViewHolder) }.attachView(it)
        }
        // Only the first badge id is looked up. A missing URL becomes an empty string, so the
        // blank check below handles both null and blank.
        val badgeUrl = GiftResourceManager.instance
                .getGiftBadgeImageUrl(giftData.giftBadgeId[0]) ?: ""
        if (!badgeUrl.isBlank()) {
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).setImageURI(badgeUrl)
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a
            // badge lay out the same.
            itemView.findViewById<SimpleDraweeView>(R.id.giftItemBadge).visibility = View.INVISIBLE
        }
        // A gift counts as a combo gift when its type equals GiftType.COMBO.value.
        if (giftData.type == GiftType.COMBO.value) {
            itemView.findViewById<TextView>(R.id.giftItemCombo).visibility = View.VISIBLE

        } else itemView.findViewById<TextView>(R.id.giftItemCombo).visibility = View.INVISIBLE

        // Unlike a tap, this calls the callback at once during binding, so a pre-selected gift is
        // reported as soon as its cell is bound.
        if (isSelect)
            selectCallback(giftData, this)


    }

    fun select(selected: Boolean) {
        // Setting isSelected lets state-dependent drawables on the cell show the selected look.
        itemView.isSelected = selected


        if (selected) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).startAnimation(breathAnim)
        } else {
            // Cancelling the shared animation and clearing it from the picture stops the pulse at
            // once, ready for the next select(true).
            breathAnim.cancel()
            itemView.findViewById<SafetySimpleDraweeView>(R.id.giftItemPic).clearAnimation()
        }
    }


}
