/*
 * Backs a RecyclerView with a data list that sits between an optional header LinearLayout and an
 * optional footer LinearLayout, so each adapter position maps to a data index by subtracting the
 * header count. View types come from RecyclerItem data or from fixed negative codes. Layouts are
 * looked up in a table filled by addItemType, and subclasses build the content holders. Attaching
 * installs a scroll listener that requests more data when a downward scroll reaches the last
 * position, using the load-more view's status to avoid repeat requests. setNewData resets that
 * status to 0, and addData resets it only when it is 1.
 */
package com.quavatro.ingkee.base.ui.recycleview.base

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavatro.ingkee.logger.Logger
import ui.recycler.holder.ItemViewHolder as BaseRecyclerViewHolder
import ui.recycler.holder.LoadMoreView as ILoadMoreView
import ui.recycler.holder.Recyclable as ILoadMoreListener
import ui.recycler.holder.RecyclerItem

abstract class BaseNewRecyclerAdapter<T>: RecyclerView.Adapter<BaseRecyclerViewHolder<T>>() {
    @JvmField
    var headLayout: LinearLayout? = null
    @JvmField
    var footLayout: LinearLayout? = null
    @JvmField
    var loadMoreView: ILoadMoreView? = null
    var enableLoadMore = false
    var loadMoreListener: ILoadMoreListener? = null
    var itemClickListener: OnItemClickListener<T>? = null
    var itemLongClickListener: OnItemLongClickListener<T>? = null
    // view type -> layout id
    private val typeArray by lazy { SparseIntArray() }
    /**
     * Created on the first attach and reused on later attaches, so onDetachedFromRecyclerView
     * removes the same instance it added.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    @JvmField
    var mData = emptyList<T>()
    private fun getFootLayoutCount():Int {
        return if (footLayout == null) 0 else 1
    }

    private fun getHeadLayoutCount():Int {
        return if (headLayout == null) 0 else 1
    }

    override fun getItemCount():Int {
        return mData.size + getHeadLayoutCount() + getFootLayoutCount()
    }

    override fun getItemId(position:Int):Long {
        // Example with a header, 3 items and a footer, so itemCount is 5: position 0 gives -1000,
        // position 4 gives -1001, and position 2 maps to index 1.
        val index = position - getHeadLayoutCount()
        if (index < 0) {
            return -1000
        } else if (getFootLayoutCount() > 0 && position == itemCount - 1) {
            return -1001
        } else if (index >= mData.size) {
            return position.toLong()
        }
        val data = mData[index]
        return if (data is RecyclerItem) {
            data.itemId
        } else {
            position.toLong()
        }
    }

    // -102: header, -103: footer, -100: position outside the data, -101: item without its own type
    override fun getItemViewType(position:Int):Int {
        val index = position - getHeadLayoutCount()
        if (index < 0) {
            return -102
        } else if (getFootLayoutCount() > 0 && position == itemCount - 1) {
            return -103
        } else if (index >= mData.size) {
            Logger.warn("getItemViewType $position is index out of data size ${mData.size}")
            return -100
        }
        val data = mData[index]
        return if (data is RecyclerItem) {
            data.itemType
        } else {
            -101
        }
    }

    override fun onAttachedToRecyclerView(recyclerView:RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener ?: object: RecyclerView.OnScrollListener() {
            // Loading is considered only for downward scrolls (dy > 0), with load-more enabled and
            // a listener set, and only when the load-more view is absent or its status is neither
            // 1 nor 3.
            override fun onScrolled(recyclerView:RecyclerView, dx:Int, dy:Int) {
                // status 1 means a load is already in progress
                if (dy > 0 && enableLoadMore && loadMoreListener != null && (loadMoreView == null || (loadMoreView!!.loadMoreStatus != 1 && loadMoreView!!.loadMoreStatus != 3))) {
                    // The cast requires a LinearLayoutManager or a subclass such as
                    // GridLayoutManager; any other layout manager throws ClassCastException.
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: a header, 10 items and a footer give itemCount 12, so loading
                    // starts once position 11, the footer, becomes visible.
                    if (lastVisiblePosition >= itemCount - 1) {
                        if (loadMoreView != null) {
                            // Status 1 is set before calling recycle, so further scroll events
                            // skip loading until addData or setNewData resets it.
                            loadMoreView!!.loadMoreStatus = 1
                        }
                        if (loadMoreListener != null) {
                            loadMoreListener!!.recycle()
                        }
                    }
                }
            }
        }.also { scrollListener = it })
        if (recyclerView.layoutManager is GridLayoutManager) {
            val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
            gridLayoutManager.setSpanSizeLookup(object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position:Int):Int {
                    val type = getItemViewType(position)
                    // Header and footer fill the whole row; every other type gets
                    // getCustomSpanSize, which is 1 column unless overridden.
                    return if (type == -102 || type == -103) {
                        gridLayoutManager.spanCount
                    } else getCustomSpanSize(type)
                }
            })
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView:RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
    }

    fun setNewData(data:List<T>) {
        mData = data
        if (loadMoreView != null) {
            loadMoreView!!.loadMoreStatus = 0
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int):BaseRecyclerViewHolder<T> {
        if (viewType == -102 && headLayout != null) {
            // The header instance itself becomes the holder's view, and Android allows a view only
            // one parent, so it is detached from the parent first.
            parent.removeView(headLayout!!)
            return BaseRecyclerViewHolder(headLayout!!)
        }
        if (viewType == -103 && footLayout != null) {
            parent.removeView(footLayout!!)
            return BaseRecyclerViewHolder(footLayout!!)
        }
        // An unregistered type gives 0, so a Space is used in place of an inflated layout.
        val itemLayoutId = typeArray[viewType, 0]
        val view = if (itemLayoutId > 0) {
            LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        } else {
            Logger.error("onCreateViewHolder layout is not exist! view type=$viewType")
            Space(parent.context)
        }
        // Type -100 gets a plain holder only when a layout is registered for it; every other case
        // goes to the subclass, including Space placeholders.
        val viewHolder = if (viewType == -100 && itemLayoutId > 0) {
            BaseRecyclerViewHolder(view)
        } else {
            createContentViewHolder(view, viewType)
        }
        // The listener references are copied when the holder is created, so reassigning the
        // adapter's listeners later does not change holders that already exist.
        viewHolder.itemClickListener = itemClickListener
        viewHolder.itemLongClickListener = itemLongClickListener
        return viewHolder
    }

    override fun onBindViewHolder(holder:BaseRecyclerViewHolder<T>, position:Int) {
        val index = position - getHeadLayoutCount()
        // Header and footer positions fall outside this range and are never bound.
        if (index >= 0 && index < mData.size) {
            holder.bindData(index, mData[index])
        }
    }

    open fun clear() {
        // Load-more stays off after clearing until a caller enables it again.
        enableLoadMore = false
        setNewData(emptyList())
    }

    fun addItemType(type:Int, layoutId:Int) {
        typeArray.put(type, layoutId)
    }

    abstract fun createContentViewHolder(view:View, viewType:Int):BaseRecyclerViewHolder<T>

    override fun onViewRecycled(holder:BaseRecyclerViewHolder<T>) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    fun addData(moreData:List<T>) {
        // The start position is computed before appending. Example: with a header and 5 items, the
        // new rows start at position 6, which is ahead of the footer.
        val positionStart = mData.size + getHeadLayoutCount()
        mData += moreData
        // Only the in-progress status 1 is reset, and any other status such as 3 is kept.
        if (loadMoreView != null && loadMoreView!!.loadMoreStatus == 1) {
            loadMoreView?.loadMoreStatus = 0
        }
        notifyItemRangeInserted(positionStart, moreData.size)
    }

    open fun getCustomSpanSize(type:Int):Int {
        return 1
    }

    interface OnItemClickListener<T> {
        fun onItemClick(view:View, item:T, position:Int)
    }

    interface OnItemLongClickListener<T> {
        fun onItemLongClick(view:View, item:T, position:Int)
    }

    companion object

}
