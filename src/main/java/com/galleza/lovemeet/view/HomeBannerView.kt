/*
 * Shows a paged banner of BannerContent, sized from the screen width and ratio, and sends tracking
 * events when a banner is shown or clicked. setData hides the view for a null or empty list.
 * Otherwise it sizes the view to reallyHeight and passes the list to the base class, which pages
 * through the HomeBannerAdapter built in onCreateAdapter. Page selection and clicks look up the
 * item in mAdapter.data and report its id under the event kind chosen by type, and a click also
 * routes to the item's jmp_url. The context is cast to Activity and FragmentActivity, so it must
 * be one.
 */
package com.galleza.lovemeet.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.adapter.HomeBannerAdapter
import com.galleza.lovemeet.bean.BannerContent
import com.galleza.lovemeet.util.dpToPx
import com.quavatro.ingkee.base.ui.banner.BannerBasePagerAdapter
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerDyShow
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackBannerInfoShow

class HomeBannerView : BaseBannerView<BannerContent> {

    /**
     * Width is the screen width in pixels minus dpToPx(30F), truncated. It is recomputed on every
     * read, so it follows the current display metrics.
     */
    private val reallyWidth: Int
        get() = (resources.displayMetrics.widthPixels - dpToPx(30F)).toInt()

    /**
     * For example, a 1080 px screen where dpToPx(30F) gives 90 yields 990 / 4.31 ≈ 229.7,
     * truncated to 229.
     */
    override fun getReallyHeight(): Int = (reallyWidth / ratio).toInt()

    override fun getLayoutId(): Int = R.layout.app_layout_home_banner

    var ratio: Float = 4.31F
    /**
     * "news" and "dy" choose the tracking events; with the default empty string or any other
     * value, no show or click event is sent.
     */
    var type = ""

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    override fun onItemClick(view: View, position: Int) {
        // A null item or a blank jmp_url does nothing, and then no click is reported either.
        if (mAdapter.data[position] != null) {
            if (mAdapter.data[position]!!.jmp_url.isNotBlank()) {
                RouterComponent.route(
                    context as FragmentActivity, mAdapter.data[position]!!.jmp_url, false
                )
                reportBannerClick(mAdapter.data[position]!!.id)
            }
        }
    }

    override fun onCreateAdapter(): BannerBasePagerAdapter<BannerContent>? {
        // Width and height are read once here and passed as plain values.
        return HomeBannerAdapter(context as Activity, reallyWidth, reallyHeight)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        try {
            // The adapter maps the pager position to a data index. Any failure here, such as a
            // null item, is caught and printed, so a page change never throws from this method.
            val finalPost = mAdapter.getRealPosition(position)
            val banner = mAdapter.data[finalPost]!!
            reportBannerShow(banner.id)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A null or empty list hides the view and never calls super.setData, so the adapter is not
     * given the empty list; a list shows it again.
     */
    override fun setData(list: MutableList<BannerContent>?) {
        if (list.isNullOrEmpty()) {
            layoutParams?.height = 1
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            visibility = GONE
        } else {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            // reallyHeight is computed from ratio at this call, so ratio must be set before
            // setData for the height to use it.
            layoutParams?.height = reallyHeight
            visibility = VISIBLE
            super.setData(list)
        }
    }

    private fun reportBannerShow(id: Int) {
        when (type) {
            "news" -> {
                TrackBannerInfoShow().apply {
                    uid = UserManager.ins().getUid().toString()
                    eve_id = id.toString()
                }.also { Trackers.sendTrackData(it) }
            }
            "dy" -> {
                TrackBannerDyShow().apply {
                    uid = UserManager.ins().getUid().toString()
                    eve_id = id.toString()
                }.also { Trackers.sendTrackData(it) }
            }
        }
    }

    private fun reportBannerClick(id: Int) {
        when (type) {
            "news" -> {
                TrackBannerInfoClick().apply {
                    uid = UserManager.ins().getUid().toString()
                    eve_id = id.toString()
                }.also { Trackers.sendTrackData(it) }
            }
            "dy" -> {
                TrackBannerDyClick().apply {
                    uid = UserManager.ins().getUid().toString()
                    eve_id = id.toString()
                }.also { Trackers.sendTrackData(it) }
            }
        }
    }

    companion object
}
