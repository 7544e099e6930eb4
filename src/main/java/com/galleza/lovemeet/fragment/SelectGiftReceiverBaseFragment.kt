/*
 * Base for a pull-to-refresh, paged list of gift receivers of type T. Subclasses supply the row
 * layout, bind each item to its row view, and run the refresh and load-more work. The shared
 * adapter holds the items, and rows are bound through the fragment's bindItemData. setItems
 * replaces the list and addItems appends a page.
 */
package com.galleza.lovemeet.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.view.SelectGiftReceiverDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class SelectGiftReceiverBaseFragment<T> : BaseFragment() {

    protected val adapter by lazy {
        SelectGiftReceiverAdapter()
    }

    var versionId: Long = 0

    var liveId: Int = 0

    var gender: Int = 0

    var callBack: SelectGiftReceiverDialog.ISelectGiftReceiverCallBack? = null

    abstract fun getItemLayoutId(): Int

    abstract fun onRefresh()

    abstract fun bindItemData(itemView: View, user: T)

    abstract fun onLoadMore()

    protected lateinit var refreshView: SmartRefreshLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Layout of the receiver list
        return inflater.inflate(2131493050, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a SmartRefreshLayout or this cast throws. refreshView is
        // lateinit, so reading it before this line fails.
        refreshView = view as SmartRefreshLayout
        refreshView.setOnRefreshListener { onRefresh() }
        refreshView.setOnLoadMoreListener { onLoadMore() }
        requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.groupChatRecyclerview).layoutManager = SafeLinearLayoutManager(context)
        // The first load runs only after the listeners and adapter are attached.
        onRefresh()
    }

    /**
     * Rebinds every row so that bindItemData can redraw its current selection state.
     */
    fun clearAllSelect() {
        adapter.notifyDataSetChanged()
    }

    inner class SelectGiftReceiverAdapter : RecyclerView.Adapter<SelectGiftReceiverViewHolder>() {
        private val items = arrayListOf<T>()

        fun addItems(items: List<T>) {
            // The appended rows start at the old count. For example, with 10 items, adding 5
            // notifies positions 10 to 14. Here items.size is the parameter's size, because the
            // parameter shadows the field.
            val position = itemCount
            this.items.addAll(items)
            notifyItemRangeInserted(position, items.size)
        }

        fun setItems(items: List<T>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectGiftReceiverViewHolder {
            return SelectGiftReceiverViewHolder(LayoutInflater.from(parent.context).inflate(getItemLayoutId(), parent, false))
        }

        override fun onBindViewHolder(holder: SelectGiftReceiverViewHolder, position: Int) {
            holder.bindItem(items[position])
        }
    }

    /**
     * This is an inner class so it can call the fragment's abstract bindItemData.
     */
    inner class SelectGiftReceiverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem(item: T) {
            bindItemData(itemView, item)
        }
    }
}
