/*
 * RecyclerView holder that keeps the bound item and its position and passes clicks and long clicks
 * on its root view to optional listeners. bindData must run before clicks are passed on, since
 * both handlers do nothing while data is null.
 */
package ui.recycler.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.ingkee.base.ui.recycleview.base.BaseNewRecyclerAdapter

open class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * data
     */
    var data: T? = null

    var pos: Int = 0

    /**
     * item click listener
     */
    var itemClickListener: BaseNewRecyclerAdapter.OnItemClickListener<T>? = null

    /**
     * item long click listener
     */
    var itemLongClickListener: BaseNewRecyclerAdapter.OnItemLongClickListener<T>? = null

    init {
        itemView.setOnClickListener { view ->
            data?.let { data ->
                itemClickListener?.onItemClick(view, data, pos)
            }
        }
        itemView.setOnLongClickListener { view ->
            data?.let { data ->
                itemLongClickListener?.onItemLongClick(view, data, pos)
                // A long click counts as handled only when a listener is set; while data is null
                // the handler returns false.
                itemLongClickListener != null
            } ?: false
        }
    }

    open fun bindData(position: Int, data: T?) {
        this.data = data
        this.pos = position
    }

    open fun onViewRecycled() {

    }

}
