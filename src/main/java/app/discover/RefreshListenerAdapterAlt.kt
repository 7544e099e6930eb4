/*
 * Adapts a Kotlin lambda to SmartRefresh's OnRefreshListener, passing each refresh event's
 * RefreshLayout to it.
 */
package app.discover

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RefreshListenerAdapterAlt(val callback: (RefreshLayout) -> Unit): OnRefreshListener {
    override fun onRefresh(r: RefreshLayout) {
        callback.invoke(r)
    }
}
