package com.galleza.lovemeet

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FollowLoadAction(private val refreshView: SmartRefreshLayout,
                       private val parent: TimelineFragment.TimelineViewAdapter
) : () -> Unit {
    override fun invoke() {
        // Nothing loads unless refreshView.autoLoadMore() returns true.
        if (!refreshView.autoLoadMore()) {
            return
        }

        val fragment = parent.fragment
        fragment.viewModel.loadFollowData(fragment.viewModel.nextFollowVersion) b@ { response ->
            val list = response?.data?.list
            // Null when the response or its data is null; setEnableLoadMore is then skipped.
            val hasMore = response?.data?.hasMore()
            refreshView.finishLoadMore()
            if (hasMore != null) {
                refreshView.setEnableLoadMore(hasMore)
            }
            when {
                list.isNullOrEmpty() -> {
                    // Leaves only this callback, after finishLoadMore() has already run.
                    return@b
                }
            }
            // Read before addAll: 20 items plus 10 new notifies positions 20 to 29.
            val count = fragment.followAdapter.itemCount
            // Non-null here, since null or empty lists returned above.
            fragment.followAdapter.data.addAll(list!!)
            if (hasMore != true) {
                fragment.followAdapter.addFooter()
            }
            fragment.followAdapter.notifyItemRangeInserted(count, list.size)
        }
    }
}
