/*
 * Adapts a Kotlin lambda to SmartRefresh's OnLoadMoreListener, passing each load-more event's
 * RefreshLayout to it.
 */
package app.discover

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class LoadMoreListenerAdapter(val callback: (RefreshLayout) -> Unit): OnLoadMoreListener {
    override fun onLoadMore(r: RefreshLayout) {
        callback.invoke(r)
    }

}
