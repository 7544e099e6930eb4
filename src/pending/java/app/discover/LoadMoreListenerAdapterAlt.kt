package app.discover

import com.widget.refresh.layout.api.RefreshLayout
import com.widget.refresh.layout.listener.OnLoadMoreListener

/**
 * Same as LoadMoreListenerAdapter: every load-more event invokes the lambda.
 */
class LoadMoreListenerAdapterAlt(val callback: (RefreshLayout) -> Unit): OnLoadMoreListener {
    override fun onLoadMore(r: RefreshLayout) {
        callback.invoke(r)
    }
}
