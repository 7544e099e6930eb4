package com.quavatro.ingkee.base.ui.recycleview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.logger.Logger

/** A GridLayoutManager that survives a layout pass over data that changed without a notify. */
open class SafeGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.error(e, "SafeGridLayoutManager.onLayoutChildren")
        }
    }
}
