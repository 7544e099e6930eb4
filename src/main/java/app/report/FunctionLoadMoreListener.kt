/*
 * Adapts a Kotlin function to SmartRefreshLayout's OnLoadMoreListener and calls it with the layout
 * each time more items are requested.
 */
package app.report

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class FunctionLoadMoreListener(val action: (RefreshLayout) -> Unit) : OnLoadMoreListener {
	
	override fun onLoadMore(refreshLayout: RefreshLayout) {
		action(refreshLayout)
	}
}
