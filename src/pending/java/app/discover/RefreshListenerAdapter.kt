package app.discover

import com.widget.refresh.layout.api.RefreshLayout
import com.widget.refresh.layout.listener.OnRefreshListener

/**
 * Lets a Kotlin lambda serve as the refresh layout's OnRefreshListener.
 */
class RefreshListenerAdapter(val callback: (RefreshLayout) -> Unit): OnRefreshListener {
    override fun onRefresh(r: RefreshLayout) {
        callback.invoke(r)
    }
}
