package com.galleza.lovemeet.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.view_holder.GroupChatViewHolder

/**
 * The rows of a group chat, each made by the holder [GroupChatViewHolder.config] gives its type:
 * the type of a message the user sent, the negative type of one received, and the unsupported row
 * for a type without a holder. [itemClickListeners] are the rows' actions by key; [onReachTop]
 * runs when the first row shows.
 */
class GroupChatAdapter(private val onReachTop: (() -> Unit)? = null) : RecyclerView.Adapter<GroupChatViewHolder>() {

    val itemClickListeners = SparseArray<(GroupChatBean) -> Unit>()
    private var data: List<GroupChatBean> = emptyList()

    fun setData(list: List<GroupChatBean>) {
        data = list.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        val message = data[position]
        val type = if (message.isSentBySelf) message.type else -message.type
        return if (GroupChatViewHolder.config[type] != null) type else Int.MAX_VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatViewHolder =
        GroupChatViewHolder.config[viewType].createViewHolder(parent)

    override fun onBindViewHolder(holder: GroupChatViewHolder, position: Int) {
        holder.bind(data[position], itemClickListeners)
        if (position == 0) {
            onReachTop?.invoke()
        }
    }
}
