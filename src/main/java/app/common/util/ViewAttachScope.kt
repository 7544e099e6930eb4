/*
 * Coroutine scope cancelled when its view leaves the window; a view already detached at
 * construction gets a scope that is cancelled immediately.
 */
package app.common.util

import android.view.View
import androidx.core.view.ViewCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class ViewAttachScope(private val view: View, override val coroutineContext: CoroutineContext) : CoroutineScope, View.OnAttachStateChangeListener {

    init {
        if (ViewCompat.isAttachedToWindow(view)) {
            view.addOnAttachStateChangeListener(this)
        } else {
            coroutineContext.cancel()
        }
    }

    /**
     * Cancels the context, then unregisters, so the scope reacts to only one detach.
     */
    override fun onViewDetachedFromWindow(v: View) {
        coroutineContext.cancel()
        view.removeOnAttachStateChangeListener(this)
    }

    override fun onViewAttachedToWindow(v: View) {
    }
}
