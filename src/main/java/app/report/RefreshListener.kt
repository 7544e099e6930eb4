/*
 * Adapts a Kotlin lambda to SmartRefreshLayout's OnRefreshListener, passing through the
 * RefreshLayout that triggered the refresh.
 */
package app.report

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * OnRefreshListener SAM
 */
class RefreshListener(private val function: (RefreshLayout) -> Unit) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        function.invoke(refreshLayout)
    }
}
