package lib.widget.recycler.grid.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the cells of a grid of [spanCount] columns: [horizontalSpace] px between columns,
 * [verticalSpace] px between rows, none at the outer edges.
 */
class GridSpaceItemDecoration(
    private val spanCount: Int,
    private val horizontalSpace: Int,
    private val verticalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        outRect.left = column * horizontalSpace / spanCount
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
        outRect.top = if (position >= spanCount) verticalSpace else 0
    }
}
