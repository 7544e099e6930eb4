package app.common.util

import android.view.View

/**
 * Swappable long-click lambda; with none set, the long click reports unhandled by returning false.
 */
class LongClickListenerHolder : View.OnLongClickListener {
    @JvmField
    var listener: ((View) -> Boolean)? = null

    override fun onLongClick(v: View): Boolean {
        return listener?.invoke(v) ?: false
    }
}
