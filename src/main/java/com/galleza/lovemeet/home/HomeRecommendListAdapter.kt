/*
 * Backs the home recommend grid with a list the adapter owns. Callers replace it with submitList,
 * append a page with insertItems, or empty it with cleanItems, and each of these sends its
 * RecyclerView notification. Each holder finds its views once and keeps the adapter, so its click
 * listener can look up the item at the holder's current position. bind fills the cell from the
 * item's user.
 */
package com.galleza.lovemeet.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.tease
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/** The recommend grid: one cell per recommended user. */
class HomeRecommendListAdapter : RecyclerView.Adapter<HomeRecommendListAdapter.HomeRecommendUserViewHolder>() {

    /**
     * Only the methods below change this list, each with a notify call; a change without one would
     * leave the RecyclerView out of step with it.
     */
    private val items = mutableListOf<HomeRecommendItemBean>()

    fun setStableIdsEnabled(enabled: Boolean) = setHasStableIds(enabled)

    /** Replaces the items. */
    fun submitList(list: List<HomeRecommendItemBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Appends a page to the items. */
    fun insertItems(list: List<HomeRecommendItemBean>) {
        // Taken before addAll so the notified range starts at the first new item: 20 items plus a
        // page of 10 notifies positions 20 to 29.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun cleanItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = HomeRecommendUserViewHolder(
        this, LayoutInflater.from(parent.context).inflate(R.layout.item_home_recommend_user, parent, false)
    )

    override fun onBindViewHolder(holder: HomeRecommendUserViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class HomeRecommendUserViewHolder(private val adapter: HomeRecommendListAdapter, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.recommendAvatar)
        private val nick = itemView.findViewById<TextView>(R.id.recommendNick)
        private val details = itemView.findViewById<TextView>(R.id.recommendDetails)
        private val online = itemView.findViewById<View>(R.id.recommendOnline)
        private val greet = itemView.findViewById<TextView>(R.id.recommendGreet)

        init {
            // Set once per holder rather than in bind; the listener gets the holder, so it can
            // find the item at tap time.
            itemView.setOnClickListener(UserItemClickListener(this))
        }

        /** The item this holder shows, or null while it is not bound to a position. */
        fun currentItem(): HomeRecommendItemBean? = adapter.items.getOrNull(adapterPosition)

        fun bind(item: HomeRecommendItemBean) {
            val user = item.userItem
            avatar.setImageURI(user.portrait)
            nick.text = user.nick
            details.text = user.getDetails()
            // Only isOnline 1 shows the dot; GONE also frees the dot's space in the cell.
            online.visibility = if (user.isOnline == 1) View.VISIBLE else View.GONE
            // The label and the action below both hang on hasGreet == 1, and any other value
            // counts as not greeted.
            greet.setText(if (user.hasGreet == 1) R.string.home_recommend_chat else R.string.home_recommend_greet)
            // greeted: the chat; else the greeting
            if (user.hasGreet == 1) greet.setOnClickListener(GreetClickListener(user)) else greet.tease(user.id, action = UpdateGreetAction(user))
        }
    }
}
