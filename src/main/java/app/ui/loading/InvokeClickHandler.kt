/*
 * Adapts a lambda to View.OnClickListener, passing each clicked view straight through.
 */
package app.ui.loading

import android.view.View

class InvokeClickHandler(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        action.invoke(v)
    }

}
