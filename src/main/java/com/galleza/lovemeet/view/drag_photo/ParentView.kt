/*
 * Draws a floating copy of a dragged RecyclerView item on top of this layout's children.
 * onStartDrag captures the item view into a bitmap, and each onChildDraw callback from
 * SimpleItemTouchHelperCallback turns the drag offset into a target rect through drawBitmap.
 * drawBitmap then invalidates the layout, and dispatchDraw paints the bitmap after the children.
 * onStartDrag must run before onChildDraw, or nothing is drawn. clear recycles the bitmap when the
 * drag ends.
 */
package com.galleza.lovemeet.view.drag_photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.view.drag_photo.helper.SimpleItemTouchHelperCallback
import com.galleza.lovemeet.view.drag_photo.util.ViewCapture

class ParentView : FrameLayout, SimpleItemTouchHelperCallback.OnDrawListener {

    private val mDstRect = Rect()

    val ints = IntArray(2)
    private var mDragingBitmap: Bitmap? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Recycles any earlier capture before replacing it, so only one drag bitmap is held at a time.
     */
    fun onStartDrag(viewHolder: DragableViewHolder) {
        mDragingBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        mDragingBitmap = ViewCapture.capture(viewHolder.itemView, 0)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the bitmap appears above them, and the null source rect
        // scales the whole bitmap into mDstRect.
        super.dispatchDraw(canvas)
        val bitmap = mDragingBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, null, mDstRect, null)
        }
    }

    fun drawBitmap(bitmap: Bitmap, dX: Float, dY: Float, xOffset: Float, yOffset: Float) {
        mDragingBitmap = bitmap
        // Half of a tenth of the bitmap width, added on every side of the drawn rect
        val inSizeOffset: Float = bitmap.width * 0.1f * 0.5f
        // Example: a width of 200 gives an offset of 10, so with dX 50 and xOffset 20 the rect
        // spans 60 to 280, or 20 pixels wider than the bitmap; the height grows by the same
        // width-based amount.
        mDstRect.set(
            dX.plus(xOffset).minus(inSizeOffset).toInt(),
            dY.plus(yOffset).minus(inSizeOffset).toInt(),
            dX.plus(xOffset).plus(bitmap.width).plus(inSizeOffset).toInt(),
            dY.plus(yOffset).plus(bitmap.height).plus(inSizeOffset).toInt()
        )
        invalidate()
    }

    fun clear() {
        // An empty rect together with a null bitmap makes dispatchDraw skip drawing.
        mDstRect.setEmpty()
        mDragingBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
            mDragingBitmap = null
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // Item position inside the RecyclerView plus the current drag offset; adding
        // recyclerView.x and y shifts it by the RecyclerView's position in its parent.
        val left = itemView.left.toFloat() + dX
        val top = itemView.top.toFloat() + dY
        recyclerView.getLocationInWindow(ints)
        mDragingBitmap?.let {
            drawBitmap(
                it,
                left,
                top,
                recyclerView.x,
                recyclerView.y
            )
        }
    }
}
