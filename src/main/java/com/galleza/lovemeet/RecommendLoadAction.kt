/*
 * Loads more recommendations through the view model and appends any returned list to
 * recommendAdapter. finishLoadMore runs whether or not the list is null.
 */
package com.galleza.lovemeet

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendLoadAction(private val refreshView: SmartRefreshLayout,
                          private val parent: TimelineFragment.TimelineViewAdapter
) : () -> Unit {
    override fun invoke() {
        val fragment = parent.fragment
        fragment.viewModel.loadRecommendData { list ->
            if (list != null) {
                refreshView.finishLoadMore()
                // The count is taken before addAll, so 10 existing items plus 5 new ones notifies
                // positions 10 to 14.
                val count = fragment.recommendAdapter.itemCount
                fragment.recommendAdapter.data.addAll(list)
                fragment.recommendAdapter.notifyItemRangeInserted(count, list.size)
            } else {
                refreshView.finishLoadMore()
            }
        }
    }
}
