/*
 * Wraps a (View) -> Unit lambda as a click listener that forwards the view unchanged.
 */
package app.ui.loading

import android.view.View

class InvokeClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        action.invoke(v)
    }
}
