/*
 * A ConstraintLayout that shows a horizontal strip of beauty filters and a 0–100 level slider, and
 * passes the chosen filter's bundle path and level to a VideoManager. bindData stores the list and
 * manager, copies the saved level onto the matching entry, then selects it. Thumbnail taps and
 * user slider drags both work on the shared mSelectedPos and the selected bean's value. Position 0
 * has no adjustable level: its slider is hidden and its badge is blank.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.BeautyFilterResourceManager
import com.galleza.lovemeet.link.bean.BeautyFilterBean
import com.galleza.lovemeet.link.model.BeautyApiService
import com.galleza.lovemeet.util.image as displayImage
import com.galleza.lovemeet.util.onClick
import com.quavatro.meelivevideo.VideoManager
import kotlinx.android.synthetic.main.item_setting_filter.view.*
import kotlinx.android.synthetic.main.selection_filter_item_view.*

class SettingFilterItemView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    inner class FilterItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        /**
         * Reset on every bind, so the click handler reports the position this recycled holder
         * currently shows.
         */
        private var pos: Int = 0

        fun onBindData(bean: BeautyFilterBean, position: Int) {
            this.pos = position
            itemView.filterImage.displayImage(bean.imageUrl, R.mipmap.bg_placeholder, true)

            itemView.filterName.text = bean.name

            // Only the selected row shows the badge; onItemSelected calls notifyDataSetChanged, so
            // every visible row rebinds when the selection moves.
            if (mSelectedPos != position) {
                itemView.filterProgress.visibility = View.GONE
            } else {
                itemView.filterProgress.visibility = View.VISIBLE
                if (pos == 0) {
                    itemView.filterProgress.text = ""
                    itemView.filterProgress.background = ContextCompat.getDrawable(context, R.drawable.ic_filter_none_bd)
                } else {
                    // The badge reads the slider's progress rather than the bean, so progress 40
                    // shows "40".
                    itemView.filterProgress.text = levelSeekBar.progress.toString()
                    itemView.filterProgress.background = ContextCompat.getDrawable(context, R.drawable.ic_filter_slide_bd)
                }
            }
        }

        init {
            itemView.filterImage.onClick {
                onItemSelected(pos, false)
            }
        }
    }

    private inner class FilterRecyclerAdapter : RecyclerView.Adapter<FilterItemViewHolder>() {
        /**
         * Null until bindData runs; getItemCount then returns 0 and the seek handler does nothing.
         */
        var list: List<BeautyFilterBean>? = null

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        override fun onBindViewHolder(holder: FilterItemViewHolder, position: Int) {
            holder.onBindData(list!![position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterItemViewHolder {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_setting_filter, parent, false)
            return FilterItemViewHolder(view)
        }
    }

    private val mAdapter = FilterRecyclerAdapter()

    // Index into the adapter list, shared by the holders, the seek handler and getSelectedItem.
    private var mSelectedPos = 0
    private var mVideoManager: VideoManager? = null

    init {
        View.inflate(context, R.layout.selection_filter_item_view, this)
        horizontalRecyclerView.layoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
        horizontalRecyclerView.adapter = mAdapter
        levelSeekBar.max = 100
        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, byUser: Boolean) {
                // Only user drags are handled, so setting progress in onItemSelected does not
                // change the bean's value a second time.
                if (byUser) {
                    onSeekBarProgressChanged(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    private fun onSeekBarProgressChanged(progress: Int) {
        mAdapter.list?.let {
            val item = it[mSelectedPos]
            // Maps progress 0..100 to 0.0..1.0, e.g. 35 becomes 0.35, and rebinds the selected row
            // so its badge follows.
            item.value = progress * 1.0f / 100
            mAdapter.notifyItemChanged(mSelectedPos)
            Logger.log("Neptune/filter/onSeekBarProgressChanged value=${item.value}")
            mVideoManager?.setParamBeauty(0, item.value)
        }
    }

    fun getSelectedItem(): BeautyApiService.SetFilterConfigParam {
        val item = mAdapter.list?.getOrNull(mSelectedPos)
        // An empty list or an out-of-range selection yields id -1 with value 0f.
        return BeautyApiService.SetFilterConfigParam(item?.id ?: -1, item?.value ?: 0f)
    }

    fun bindData(list: List<BeautyFilterBean>?, userConfig: BeautyFilterBean?, videoManager: VideoManager?) {
        mVideoManager = videoManager
        mAdapter.list = list
        var index = 0
        // Matches entries by id. If several entries match, the last one is selected. With no match
        // or a null userConfig, index stays 0.
        list?.forEachIndexed { i, it ->
            userConfig?.let { bean ->
                if (it.id == bean.id) {
                    it.apply {
                        value = bean.value
                    }
                    index = i
                }
            }
        }
        onItemSelected(index, true)
    }

    private fun onItemSelected(pos: Int, isFirstSet: Boolean) {
        // Returns when the list is null, since null != false, and also when it is empty.
        if (mAdapter.list?.isNullOrEmpty() != false) return
        mSelectedPos = pos
        mAdapter.notifyDataSetChanged()
        // The first selection keeps the restored value. A tap instead resets the bean to its
        // default, e.g. a default of 0.6 puts the slider at 60.
        var value = mAdapter.list?.get(mSelectedPos)?.run {
            if (isFirstSet) value else default.also { this.value = it }
        } ?: 0f
        // The first entry has no adjustable level
        if (pos == 0) {
            seeBarGroup.visibility = View.GONE
        } else {
            seeBarGroup.visibility = View.VISIBLE
            levelSeekBar.progress = (value * 100).toInt()
        }
        mVideoManager?.let {
            // A null or empty bundleName becomes an empty path, which is still passed to
            // loadResourcePath.
            val path = mAdapter.list?.get(pos)?.bundleName?.takeIf {
                it.isNotEmpty()
            }?.let {
                BeautyFilterResourceManager.getBundleFilePath(it)
            }.orEmpty()

            Logger.log("Neptune/filter/setParamBeauty value=$value, path=$path, success=${it.loadResourcePath(3, path)}")
            it.setParamBeauty(0, value)
        }
    }
}
