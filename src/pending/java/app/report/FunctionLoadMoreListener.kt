package app.report

import j.s.a.b.a.j_2
import j.s.a.b.d.c

class FunctionLoadMoreListener(val action: (j_2) -> Unit) : c {
	
	/**
	 * Passes the load-more layout straight to action.
	 */
	override fun a(refreshLayout: j_2) {
		action(refreshLayout)
	}
}
