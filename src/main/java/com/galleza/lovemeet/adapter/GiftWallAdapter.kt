/*
 * Shows the gift wall as pages of a ViewPager, each page a RecyclerView grid of four columns over
 * one list of gifts. All pages share one selection. A tap on a row calls select, which moves the
 * highlight from the old holder to the new one, stores the gift and tells selectCallback.
 */
package com.galleza.lovemeet.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.galleza.lovemeet.bean.GiftBean

/**
 * The gift wall's pages, a grid of gifts each; one gift is selected across all pages (the first at
 * the start) and [selectCallback] hears each selection.
 */
class GiftWallAdapter(private val selectCallback: (GiftBean) -> Unit) : PagerAdapter() {

    /**
     * One list of gifts per pager page, in page order; changeGiftList replaces it whole.
     */
    private var pages: List<List<GiftBean>> = emptyList()
    private var selecting: GiftBean? = null
    /**
     * The row last drawn as selected, so select can unmark it when another row is tapped, even on
     * another page.
     */
    private var selectedHolder: GiftItemViewHolder? = null

    fun getSelectingGift(): GiftBean? = selecting

    val currentGift: GiftBean? get() = selecting

    fun changeGiftList(list: List<List<GiftBean>>) {
        pages = list
        // An empty list, or an empty first page, leaves nothing selected (null).
        selecting = list.firstOrNull()?.firstOrNull()
        notifyDataSetChanged()
    }

    private fun select(gift: GiftBean, holder: GiftItemViewHolder) {
        // Compares holders by identity, so the previous row is unmarked only when a different one
        // is tapped.
        if (selectedHolder !== holder) selectedHolder?.select(false)
        selectedHolder = holder
        selecting = gift
        holder.select(true)
        selectCallback(gift)
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged, so
     * the list from changeGiftList shows.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = RecyclerView(container.context)
        // The page view is its own key, which is why isViewFromObject compares by identity.
        page.layoutManager = GridLayoutManager(container.context, 4)
        page.adapter = PageAdapter(pages[position])
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    private inner class PageAdapter(private val gifts: List<GiftBean>) : RecyclerView.Adapter<GiftItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            GiftItemViewHolder.create(parent) { gift, holder -> select(gift, holder) }

        override fun getItemCount() = gifts.size

        override fun onBindViewHolder(holder: GiftItemViewHolder, position: Int) {
            val gift = gifts[position]
            // A recycled holder may still show another gift's highlight, so it is cleared first;
            // GiftBean does not override equals, so only the same instance as selecting is marked.
            holder.select(false)
            holder.bind(gift, gift == selecting)
        }
    }
}
