package app.ui.loading

import j.s.a.b.a.j_2
import j.s.a.b.d.c

/**
 * Same lambda-forwarding wrapper for c; every a call passes the layout straight through.
 */
class InvokeCallback(private val action: (j_2) -> Unit) : c {
    override fun a(refreshLayout: j_2) {
        action.invoke(refreshLayout)
    }
}
