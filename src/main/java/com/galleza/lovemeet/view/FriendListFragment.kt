/*
 * Shows one friend list in a refreshable recycler, chosen by the list type in the arguments. The
 * view model is made for each view with that type. Pull to refresh and load more go to the view
 * model, and FriendListObserver handles its result. That observer is given the fragment, so it can
 * reach the public adapter and the loading and empty-state helpers here. Opening the view hides
 * the error view and starts a refresh.
 */
package com.galleza.lovemeet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.adapter.FansViewHolder
import com.galleza.lovemeet.adapter.FriendListViewHolder
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.custom.FriendListType
import com.galleza.lovemeet.model.FriendListViewModel
import com.galleza.lovemeet.repository.entity.UserFriendEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** One tab of the friend list: the signed-in user's friends of the type in "friend_list_type". */
class FriendListFragment : BaseFragment() {

    /**
     * Read on first use; requireArguments throws when the fragment has no arguments, and a missing
     * key gives 0.
     */
    private val type by lazy { requireArguments().getInt("friend_list_type") }
    /**
     * The fragment holds the adapter, so the same adapter and its rows are set on the recycler
     * again when the view is recreated.
     */
    val adapter by lazy { FriendListAdapter(type) }
    private lateinit var viewModel: FriendListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_friend_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made directly, not through a provider, so each new view gets a fresh view model tied to
        // the view's lifecycle owner.
        viewModel = FriendListViewModel(viewLifecycleOwner, type)
        // Both of these arguments must hold string resource ids for setText.
        view.findViewById<TextView>(R.id.friendListEmptyTips).setText(requireArguments().getInt("empty_tips"))
        view.findViewById<TextView>(R.id.friendListEmptySubTips).setText(requireArguments().getInt("empty_sub_tips"))
        view.findViewById<RecyclerView>(R.id.friendListRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FriendListFragment.adapter
        }
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        view.findViewById<ErrorView>(R.id.friendListNetworkError).setOnClickListener(FriendListClickListener(this))
        viewModel.result.observe(viewLifecycleOwner, FriendListObserver(this))
        // autoRefresh runs the refresh listener, so the first load goes through viewModel.refresh.
        startRefresh(refreshLayout)
    }

    fun startRefresh(refreshLayout: SmartRefreshLayout) {
        // INVISIBLE keeps the error view's space; requireView throws when no view exists.
        requireView().findViewById<ErrorView>(R.id.friendListNetworkError).visibility = View.INVISIBLE
        refreshLayout.autoRefresh()
    }

    fun finishLoading() {
        // Ends both refresh and load more, whichever ran; with no view it does nothing.
        view?.findViewById<SmartRefreshLayout>(R.id.friendListSmartRefreshLayout)?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    fun showEmptyState() {
        requireView().findViewById<View>(R.id.friendListEmpty).visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        requireView().findViewById<View>(R.id.friendListEmpty).visibility = View.GONE
    }

    /** Followers' rows carry a follow-back button; the other lists only open the user. */
    class FriendListAdapter(private val type: Int) : RecyclerView.Adapter<FriendListViewHolder>() {
        private var data: List<UserFriendEntity> = emptyList()

        fun setData(list: List<UserFriendEntity>) {
            // The whole list is replaced and rebound.
            data = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendListViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Every row uses the one view type, so the holder class depends only on the list type:
            // followers get FansViewHolder.
            return if (type == FriendListType.FOLLOWER.ordinal) {
                FansViewHolder(inflater.inflate(R.layout.item_fans, parent, false))
            } else {
                FriendListViewHolder(inflater.inflate(R.layout.item_friend_list, parent, false))
            }
        }

        override fun onBindViewHolder(holder: FriendListViewHolder, position: Int) = holder.bind(data[position])

        override fun getItemCount() = data.size
    }
}
