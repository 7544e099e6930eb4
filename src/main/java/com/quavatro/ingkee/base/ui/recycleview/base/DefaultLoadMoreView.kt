/*
 * Shows a footer row whose text and progress bar follow an integer load status. The layout is
 * inflated into this LinearLayout itself. Each assignment to loadMoreStatus redraws the row
 * through updateView. The two custom texts are read only during that redraw, so a change to them
 * shows only after the next status assignment.
 */
package com.quavatro.ingkee.base.ui.recycleview.base

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quavatro.ingkee.base.ui.R
import ui.recycler.holder.LoadMoreView as ILoadMoreView

/**
 * @desc 默认的加载更多view
 */
class DefaultLoadMoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ILoadMoreView {

    /**
     * 自定义加载中显示内容
     */
    var loadingText: String? = null

    /**
     * 自定义无更多数据显示内容
     */
    var noMoreText: String? = null

    init {
        // The layout is inflated with this view as parent, so the ids that updateView looks up are
        // found among this view's own children.
        View.inflate(context, R.layout.default_loading_more, this)
    }

    override var loadMoreStatus: Int = 0
        set(value) {
            // The field is stored before updateView runs, because the when block reads
            // loadMoreStatus.
            field = value
            updateView()
        }

    override fun getView(): View {
        return this
    }

    private fun updateView() {
        // Only the values 0 to 3 are handled; any other value matches no branch and leaves the
        // previous text and progress bar in place.
        when (loadMoreStatus) {
            // 默认状态
            0 -> {
                findViewById<TextView>(R.id.tvLoadMore).text = ""
                findViewById<ProgressBar>(R.id.loadMoreProcess).visibility = View.GONE
            }
            // 加载中
            1 -> {
                // TextUtils.isEmpty is true for both null and "", so either falls back to the
                // built-in loading text.
                findViewById<TextView>(R.id.tvLoadMore).text = if (TextUtils.isEmpty(loadingText)) "加载中，请稍后..." else loadingText
                findViewById<ProgressBar>(R.id.loadMoreProcess).visibility = View.VISIBLE
            }
            // 加载失败
            2 -> {
                findViewById<TextView>(R.id.tvLoadMore).text = "网络异常，请稍后再试..."
                findViewById<ProgressBar>(R.id.loadMoreProcess).visibility = View.GONE
            }
            // 没有更多数据
            3 -> {
                findViewById<TextView>(R.id.tvLoadMore).text = if (TextUtils.isEmpty(noMoreText)) "没有更多数据了哦" else noMoreText
                findViewById<ProgressBar>(R.id.loadMoreProcess).visibility = View.GONE
            }
        }
    }
}
