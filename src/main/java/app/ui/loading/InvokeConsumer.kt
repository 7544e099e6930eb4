package app.ui.loading

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Wraps a lambda so it can be passed where an OnLoadMoreListener is expected; each onLoadMore call forwards the layout
 * unchanged.
 */
class InvokeConsumer(private val action: (RefreshLayout) -> Unit) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        action.invoke(refreshLayout)
    }

}
