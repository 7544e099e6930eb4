/*
 * Shows a strip of banner images that the user can page through, dismiss and tap. init ties the
 * view to an activity: it stops and restarts the banner loop with the activity's pause and resume,
 * and passes each emission of the banner view model's data to setData. setData drops banners saved
 * as closed in shared preferences, hides the view when none remain and returns to the first page.
 * Closing a banner saves its id and reruns setData, while a tap opens either a web dialog or the
 * router.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.R
import com.galleza.lovemeet.RouterComponent
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.BannerContent
import com.galleza.lovemeet.util.DSharedPreference
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.viewmodel.BannerViewModel
import com.quavatro.ingkee.base.ui.banner.BannerBasePagerAdapter
import com.quavatro.ingkee.base.ui.banner.BaseBannerView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackActivityBannerClick
import app.core.common.account.user.UserManager

class ActivityEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseBannerView<BannerContent>(context, attrs), LifecycleObserver {
    private var isFromFamily = false

    /**
     * Keyed by banner id, it holds the id of each closed banner, so a banner is kept only while
     * its stored value differs from its own id.
     */
    private val spClosed = DSharedPreference("activity_closed")
    private var viewModel: BannerViewModel? = null

    override fun getReallyHeight() = dpToPx(50)

    override fun getLayoutId() = 2131493308

    override fun onPageSelected(position: Int) {
        val item = mAdapter.getItem(position)
        // The close icon follows the selected page. It is shown only when that banner's
        // enableClose is 1, and it is hidden when the position has no item.
        findViewById<ImageView>(R.id.ivDelete).visibility = if (item?.enableClose == 1) View.VISIBLE else View.GONE
        super.onPageSelected(position)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        stopLoop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // The loop restarts only with two or more banners; zero, one or a missing adapter leaves
        // it stopped.
        if (mAdapter?.count ?: 0 > 1) {
            startLoop()
        }
    }

    override fun setData(dataList: MutableList<BannerContent>?) {
        // Drop banners the user has already closed
        val filter = dataList?.filterTo(ArrayList()) { spClosed.getValue(it.id.toString(), 0) != it.id }
        // A null list, or one where every banner was closed, hides the whole view and keeps the
        // pager's old data.
        if (filter.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        val currentItem = mViewPager.currentItem
        super.setData(filter)
        // Setting currentItem to the page already shown fires no page-change callback. On page 0,
        // onPageSelected is therefore called directly to refresh the close icon; on any other
        // page, jumping to 0 triggers it.
        if (currentItem == 0) {
            onPageSelected(0)
        } else {
            mViewPager.currentItem = 0
        }
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.ivDelete).onClick {
            mAdapter.getItem(mViewPager.currentItem)?.let { content ->
                stopLoop()
                // The id is stored under its own id as key, which is what the filter in setData
                // matches. Rerunning setData on the current list drops this banner, or hides the
                // view if it was the last.
                spClosed.putValue(content.id.toString(), false, content.id)
                setData(mAdapter.data)
            }
        }
    }

    override fun onCreateAdapter(): BannerBasePagerAdapter<BannerContent> {
        val size = dpToPx(50)
        return EntryAdapter(size, size)
    }

    inner class EntryAdapter(private val width: Int, private val height: Int) :
        BannerBasePagerAdapter<BannerContent>(width, height) {

        override fun createViewHolder(): BannerBasePagerAdapter.ViewHolder<BannerContent> =
            EntryViewHolder(width, height)

        override fun getPageSize() = 10
    }

    inner class EntryViewHolder(width: Int, height: Int) :
        BannerBasePagerAdapter.ViewHolder<BannerContent>(mContext, width, height) {

        override fun getLayoutId2(): Int {
            return 2131493104
        }

        override fun bind(data: BannerContent, position: Int) {
            contentView?.findViewById<SafetySimpleDraweeView>(R.id.ivActivityEntry)?.setImageURI(data.pic)
        }
    }

    fun init(activity: FragmentActivity, isFromFamily: Boolean) {
        this.isFromFamily = isFromFamily
        activity.lifecycle.addObserver(this)
        val model = ViewModelHelper.of(activity).get(BannerViewModel::class.java)
        model.bannerData.observe(activity, Observer { setData(it) })
        viewModel = model
        viewModel?.loadBannerData(if (isFromFamily) 9 else 8)
    }

    override fun onItemClick(view: View?, position: Int) {
        mAdapter.data[position]?.let {
            // Banners without a non-blank jmp_url ignore taps and send no tracking event.
            if (it.jmp_url?.isNotBlank() == true) {
                Trackers.sendTrackData(TrackActivityBannerClick().apply {
                    uid = UserManager.ins().uid.toString()
                    eve_id = it.id.toString()
                    enter_path = if (isFromFamily) "1" else "0"
                })
                val uri = RouterComponent.parseUri(it.jmp_url)
                // A web link opens the dialog only with a non-blank url, and it needs the context
                // to be a BaseActivity. Every other link goes to the router, which needs a
                // FragmentActivity.
                if ("web" == uri.getQueryParameter("pname")) {
                    val url = uri.getQueryParameter("url")
                    if (!url.isNullOrBlank()) {
                        val from = uri.getQueryParameter("from") ?: ""
                        val webKitParam = WebKitParam(url, true)

                        val urlParam = webKitParam.url
                        // from is appended only when the url has no from= yet. For "page?b=1" and
                        // from "home" the result is "page?b=1&from=home"; for "page" it is
                        // "page?from=home".
                        if (!urlParam.contains("from=") && from.isNotBlank()) {
                            webKitParam.url = "${webKitParam.url}${if (urlParam.contains('?')) "&" else "?"}from=$from"
                        }

                        ActivityDetailWebDialog(context as BaseActivity).show(webKitParam)
                    }
                } else {
                    RouterComponent.open(context as FragmentActivity, it.jmp_url, false)
                }
            }
        }
    }
}
