/*
 * Adapts a Kotlin function to SmartRefreshLayout's OnRefreshListener and calls it with the layout
 * on each refresh.
 */
package app.report

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FunctionRefreshListener(val action: (RefreshLayout) -> Unit) : OnRefreshListener {
	
	override fun onRefresh(refreshLayout: RefreshLayout) {
		action(refreshLayout)
	}
}
