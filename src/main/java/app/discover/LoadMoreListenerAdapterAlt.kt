/*
 * Adapts a Kotlin lambda to SmartRefresh's OnLoadMoreListener, passing each load-more event's
 * RefreshLayout through to it.
 */
package app.discover

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class LoadMoreListenerAdapterAlt(val callback: (RefreshLayout) -> Unit): OnLoadMoreListener {
    override fun onLoadMore(r: RefreshLayout) {
        callback.invoke(r)
    }
}
