package app.common.util

import android.view.View

/**
 * Click listener whose lambda can be swapped; a null lambda ignores clicks.
 */
class ClickListenerHolder : View.OnClickListener {
    @JvmField
    var listener: ((View) -> Unit)? = null

    override fun onClick(v: View) {
        listener?.invoke(v)
    }
}
