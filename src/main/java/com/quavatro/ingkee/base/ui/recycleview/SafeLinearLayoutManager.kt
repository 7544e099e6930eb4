package com.quavatro.ingkee.base.ui.recycleview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.logger.Logger

/**
 * A LinearLayoutManager that survives a layout pass over data that changed without a notify
 * (RecyclerView's "Inconsistency detected"), instead of crashing the screen.
 */
open class SafeLinearLayoutManager @JvmOverloads constructor(
    context: Context?,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.error(e, "SafeLinearLayoutManager.onLayoutChildren")
        }
    }
}
