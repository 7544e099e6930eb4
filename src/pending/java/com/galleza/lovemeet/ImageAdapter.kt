/*
 * Supplies the pages of a ViewPager that shows the images of one timeline post holder. Each page
 * is inflated from item_timeline_post_image, given the image URI for its position and added to the
 * container. The page view itself is returned as the page key, so isViewFromObject compares the
 * two with == and destroyItem removes that same view.
 */
package com.galleza.lovemeet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.common.base.util.attachView
import app.lib.base.core.view.click.ClickDebouncer
import com.galleza.lovemeet.TimelinePostActivity.ImageItemHolder
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ImageAdapter(private val holder: ImageItemHolder) : PagerAdapter() {
    override fun isViewFromObject(view: View, data: Any): Boolean = view == data
    /**
     * When data or its images is null, the count is zero pages instead of an error.
     */
    override fun getCount(): Int = holder.data?.images?.size ?: 0
    override fun destroyItem(container: ViewGroup, position: Int, data: Any) {
        container.removeView(data as View)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_timeline_post_image, container, false)
        // The non-null assertion relies on getCount having returned a positive count, and that
        // requires data to be non-null.
        view.findViewById<SafetySimpleDraweeView>(R.id.timeline_images_view).setImageURI(holder.data!!.getValue(position))
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ClickDebouncer.isRepeatedClick(view)) {
                    return
                }
                GlobalScope.launch(Dispatchers.Main) {
                }.attachView(view)
            }
        })
        container.addView(view)
        return view
    }

}
