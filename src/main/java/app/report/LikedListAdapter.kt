/*
 * RecyclerView adapter, built on BaseRVAdapter's hooks, over an in-memory CardLikeBean list;
 * replacing the list refreshes every row, appending notifies only the new range, and each bind
 * passes the row's bean and both optional listeners to the holder.
 */
package app.report

import android.view.LayoutInflater
import android.view.ViewGroup
import app.component.BaseRVAdapter
import com.galleza.lovemeet.R
import com.galleza.lovemeet.LikedListViewHolder
import com.galleza.lovemeet.bean.CardLikeBean

/**
 * 喜欢列表 Adapter
 */
class LikedListAdapter : BaseRVAdapter<LikedListViewHolder>(){

    /**
     * Null until set; the current value is handed to each holder at bind time, so a listener set
     * later reaches only rows bound after that.
     */
    private var itemClickListener:((Int) -> Unit)? = null
    private var itemLongClickListener:((position: Int, isLove: Int) -> Unit)? = null
    val friendList:ArrayList<CardLikeBean> = ArrayList()


    override fun getDataSize(): Int {
        return friendList.size
    }

    fun setFriendList(friendList: List<CardLikeBean>) {
        this.friendList.clear()
        this.friendList.addAll(friendList)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ((userId: Int) -> Unit)?) {
        itemClickListener = listener
    }

    fun setItemLongClickListener(listener: ((position: Int, isLove: Int) -> Unit)?) {
        itemLongClickListener = listener
    }

    /**
     * Every row uses one view type, so createVH does not look at viewType.
     */
    override fun getItemVT(position: Int): Int {
        return 1
    }

    override fun createVH(parent: ViewGroup, viewType: Int): LikedListViewHolder {
        return LikedListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_liked_list, parent, false))
    }

    override fun bindVH(holder: LikedListViewHolder, position: Int) {
        holder.bind(friendList[position], itemClickListener, itemLongClickListener)
    }

    fun addFriends(addList: List<CardLikeBean>) {
        val start = friendList.size
        friendList.addAll(addList)
        // Example: with 10 items and 5 added, start is 10 and positions 10 to 14 are notified; an
        // empty addList notifies a zero-count range.
        notifyItemRangeInserted(start, friendList.size - start)
    }
}
