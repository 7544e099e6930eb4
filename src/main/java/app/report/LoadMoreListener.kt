/*
 * Adapts a Kotlin lambda to SmartRefreshLayout's OnLoadMoreListener, forwarding the RefreshLayout
 * that asked for more data.
 */
package app.report

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * OnLoadMoreListener SAM
 */
class LoadMoreListener(private val function: (RefreshLayout) -> Unit) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        function.invoke(refreshLayout)
    }
}
