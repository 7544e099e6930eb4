package app.ui.loading

import j.s.a.b.a.j_2
import j.s.a.b.d.a_2

/**
 * Wraps a lambda so it can be passed where a_2 is expected; each b call forwards the layout
 * unchanged.
 */
class InvokeConsumer(private val action: (j_2) -> Unit) : a_2 {

    override fun b(refreshLayout: j_2) {
        action.invoke(refreshLayout)
    }

}
