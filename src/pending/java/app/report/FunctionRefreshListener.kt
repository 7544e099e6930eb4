package app.report

import j.s.a.b.a.j_2
import j.s.a.b.d.a_2

class FunctionRefreshListener(val action: (j_2) -> Unit) : a_2 {
	
	/**
	 * Passes the refresh layout straight to action.
	 */
	override fun b(refreshLayout: j_2) {
		action(refreshLayout)
	}
}
