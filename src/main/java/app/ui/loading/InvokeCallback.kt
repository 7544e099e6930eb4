package app.ui.loading

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Same lambda-forwarding wrapper for OnRefreshListener; every onRefresh call passes the layout straight through.
 */
class InvokeCallback(private val action: (RefreshLayout) -> Unit) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        action.invoke(refreshLayout)
    }
}
