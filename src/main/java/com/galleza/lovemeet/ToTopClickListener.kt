/*
 * Jumps the list back to its first item and hides the toTop view on the main thread, unless
 * ClickDebouncer.debounced flags the click.
 */
package com.galleza.lovemeet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToTopClickListener(private val recyclerView: RecyclerView,
                         private val toTop: View) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickDebouncer.debounced(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            // Jumps without animation, unlike smoothScrollToPosition.
            recyclerView.scrollToPosition(0)
            toTop.visibility = View.INVISIBLE
        }.attachView(v)
    }
}
