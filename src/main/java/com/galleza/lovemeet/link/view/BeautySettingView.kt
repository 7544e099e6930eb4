/*
 * A settings panel that shows filter and face-beauty pages in a pager with tabs, where swiping
 * between pages is turned off. A loading indicator runs from show() until bindData() arrives.
 * bindData() passes the option lists and the user's saved config to the two page views that the
 * adapter owns, and keeps the VideoManager that show() uses for its support check. hide() reads
 * the current choice from each page and sends it to the view model before hiding the panel, so it
 * expects both page views to stay the same instances from bind to hide.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import torviNor.widget.WrapViewPager

import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.bean.BeautySettingListBean
import com.galleza.lovemeet.link.bean.UserBeautyConfigBean
import com.galleza.lovemeet.link.viewmodel.BeautySettingViewModel
import com.quavatro.meelivevideo.VideoManager

import kotlinx.android.synthetic.main.layout_beauty_setting.view.*

import com.quavatro.ingkee.logger.Logger
import lib.common.core.ui.widget.toast.ToastUtil

class BeautySettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val pagerAdapter = BeautySettingPagerAdapter(context)

    private var selectedTabPos = 0

    /**
     * Set by bindData() and never reset, so show() starts the loading indicator only before the
     * first bind.
     */
    private var hasSetData = false

    private var videoManager: VideoManager? = null

    init {
        View.inflate(context, R.layout.layout_beauty_setting, this)
        // Consumes every touch so nothing reaches the views underneath the panel.
        setOnTouchListener { _, _ -> true }
        viewPager.setCanScrollHorizontally(false)
        viewPager.adapter = pagerAdapter
        viewPagerTabs.setViewPager(viewPager)
        viewPagerTabs.setOnTabClickListener { selectedTabPos = it }
    }

    fun bindData(listBean: BeautySettingListBean?, userConfig: UserBeautyConfigBean?, videoManager: VideoManager?) {
        hasSetData = true
        // Stops the indicator that show() may already have started when the panel opened before
        // data arrived.
        this.loadingView.stopLoading()
        this.videoManager = videoManager
        pagerAdapter.filterItemView.bindData(listBean?.filter, userConfig?.filter, videoManager)
        pagerAdapter.faceItemView.bindData(listBean?.beauty, userConfig?.beauty, videoManager)
    }

    fun show() {
        visibility = View.VISIBLE
        if (!hasSetData) {
            loadingView.startLoading()
        }
        // Each opening goes back to the first page, the filter page.
        if (viewPager.currentItem > 0) {
            viewPager.currentItem = 0
        }
        // When bindData() has not run, or got a null manager, the support check is skipped and no
        // toast appears.
        videoManager?.let { vm ->
            val supportFilter = vm.isSupport(2)
            val supportFaceEnhance = vm.isSupport(4)
            // If either capability check fails, the panel logs both results and shows a toast
            // warning the user.
            if (!supportFilter || !supportFaceEnhance) {
                Logger.log("BeautySettingView/support filter=$supportFilter, face=$supportFaceEnhance")
                ToastUtil.show("当前机型配置较低，部分美颜功能暂不支持")
            }
        }
    }

    fun hide(viewModel: BeautySettingViewModel) {
        // Returns early when the panel is already hidden, so repeated hide calls do not send the
        // config again.
        if (visibility != View.VISIBLE) {
            return
        }

        pagerAdapter.filterItemView.run {
            getSelectedItem().also { param ->
                if (param.id >= 0) {
                    viewModel.updateFilterConfig(param)
                }
            }
        }

        // The face selection can be null, and then nothing is sent for it.
        pagerAdapter.faceItemView.getSelectedItem()?.also { face ->
            viewModel.updateFaceConfig(face)
        }

        visibility = View.GONE
    }

    class BeautySettingPagerAdapter(private val context: Context) : WrapViewPager.WrapPagerAdapter() {

        private val titles = context.resources.getStringArray(R.array.beauty_title)

        var filterItemView = SettingFilterItemView(context = context)

        var faceItemView = SettingFaceItemView(context = context)

        /**
         * Position 0 gets the filter view and every other position gets the face view. The same
         * two instances are returned each time, so the data bound through the adapter's properties
         * stays on screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = when (position) {
                0 -> filterItemView
                else -> faceItemView
            }
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view

        override fun getCount(): Int = titles.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]

    }

}
