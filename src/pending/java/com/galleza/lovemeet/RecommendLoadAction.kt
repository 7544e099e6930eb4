package com.galleza.lovemeet

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendLoadAction(private val refreshView: SmartRefreshLayout,
                          private val parent: TimelineFragment.TimelineViewAdapter.AdaptersFactory
) : () -> Unit {
    override fun invoke() {
        val fragment = parent.parent.parent
        TimelineFragment.viewModelOf(fragment).loadRecommendData { list ->
            if (list != null) {
                refreshView.c()
                // Read before addAll so notifying starts at the old end: 10 items plus 5 new
                // notifies positions 10 to 14.
                val count = TimelineFragment.recommendAdapterOf(fragment).itemCount
                TimelineFragment.recommendAdapterOf(fragment).data.addAll(list)
                TimelineFragment.recommendAdapterOf(fragment).notifyItemRangeInserted(count, list.size)
            }
        }
    }
}
