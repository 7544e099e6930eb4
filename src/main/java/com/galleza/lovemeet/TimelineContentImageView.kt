/*
 * Shows share items as a full-screen black pager of images, each page loading its item's title as
 * an image URI, with a white "n/total" counter at the top centre. setData keeps the list, installs
 * a fresh adapter and jumps to the page given by showType; later page changes update the counter
 * through the listener added in init. A tap on any image dismisses through the presenter, or
 * finishes the host activity when none was set.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.report.IPresent
import app.report.ShareItem
import app.report.ShareListView
import com.facebook.drawee.drawable.ScalingUtils
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * A post's images full screen, one page each (an item's title is its url), with the page index;
 * a tap dismisses it.
 */
class TimelineContentImageView(context: Context) : FrameLayout(context), ShareListView {

    private val viewPager = ViewPager(context)
    private val index = TextView(context)
    private var items: List<ShareItem> = emptyList()
    private var presenter: IPresent? = null

    init {
        setBackgroundColor(0xff000000.toInt())
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        index.setTextColor(0xffffffff.toInt())
        addView(index, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
    }

    override fun setData(list: List<ShareItem>, showType: Int) {
        items = list
        viewPager.adapter = ImageAdapter()
        // showType is used as the start page index; ViewPager clamps it into range, so two items
        // and showType 5 open page 1.
        viewPager.currentItem = showType
        // Reads back currentItem rather than showType, so in that case the counter shows 2/2.
        showIndex(viewPager.currentItem)
    }

    override fun setPresent(mPresent: IPresent) {
        presenter = mPresent
    }

    private fun showIndex(position: Int) {
        // One-based: position 0 of 3 items reads 1/3.
        index.text = "${position + 1}/${items.size}"
    }

    private fun dismiss() {
        // Without a presenter the context has to be an Activity, or the cast throws.
        presenter?.dismiss() ?: (context as Activity).finish()
    }

    inner class ImageAdapter : PagerAdapter() {
        override fun getCount() = items.size

        /**
         * instantiateItem returns the image view itself as the page key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = SafetySimpleDraweeView(container.context).apply {
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                setImageURI(items[position].title)
                setOnClickListener { dismiss() }
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
