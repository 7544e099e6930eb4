/*
 * Supplies banner pages for a pager: each holder inflates view_banner_item, finds its image view
 * and loads the banner's pic URL at the holder's size. Width and height pass from the adapter into
 * every holder, where non-positive values become MATCH_PARENT on the image view's layout params.
 */
package com.galleza.lovemeet.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.BannerContent
import com.quavatro.ingkee.base.ui.banner.BannerBasePagerAdapter
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class HomeBannerAdapter(context: Activity?, width: Int, height: Int) : BannerBasePagerAdapter<BannerContent>(width, height) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(): ViewHolder<BannerContent>? {
        return BannerHolder(inflater, width, height)
    }

    class BannerHolder(inflater: LayoutInflater, width: Int, height: Int) : ViewHolder<BannerContent>(inflater, width, height) {

        override fun getLayoutId(): Int {
            return R.layout.view_banner_item
        }

        private var imageView: SafetySimpleDraweeView? = null

        init {
            applySize(width, height)
        }

        override fun bindViews(pagerView: View) {

            itemView?.let {
                imageView = it.findViewById<SafetySimpleDraweeView>(R.id.imageView)
            }
        }

        override fun bindData(data: BannerContent, position: Int) {

            imageView?.apply {
                // Passes the holder's own width and height rather than the adjusted layout values,
                // so a non-positive size reaches setAdjustSize unchanged.
                setAdjustSize(this@BannerHolder.width, this@BannerHolder.height)
                setImageURI(data.pic)
            }
        }

        private fun applySize(width: Int, height: Int) {
            var width = width
            var height = height
            // For example, a width of 0 and a height of 300 give a layout of MATCH_PARENT by 300.
            if (width <= 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (height <= 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            imageView?.apply {
                var lp = layoutParams as RelativeLayout.LayoutParams

                if (lp == null) {
                    // New layout params are created only when the view has none; otherwise the
                    // existing ones are resized in place.
                    lp = RelativeLayout.LayoutParams(width, height)
                }

                lp.width = width
                lp.height = height

                layoutParams = lp
            }
        }
    }
}
