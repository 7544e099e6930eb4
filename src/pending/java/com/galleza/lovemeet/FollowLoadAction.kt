package com.galleza.lovemeet

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FollowLoadAction(private val refreshView: SmartRefreshLayout,
                       private val parent: TimelineFragment.TimelineViewAdapter.AdaptersFactory
) : () -> Unit {
    override fun invoke() {
        // Nothing loads unless refreshView.a() returns true.
        if (!refreshView.a()) {
            return
        }

        val fragment = parent.parent.parent
        TimelineFragment.viewModelOf(fragment).loadFollowData(TimelineFragment.viewModelOf(fragment).nextFollowVersion) b@ { response ->
            val list = response?.body()?.list
            // Null when the response or its body is null; d() is then skipped.
            val hasMore = response?.body()?.hasMore()
            refreshView.c()
            if (hasMore != null) {
                refreshView.d(hasMore)
            }
            when {
                list.isNullOrEmpty() -> {
                    // Leaves only this callback, after c() has already run.
                    return@b
                }
                hasMore != true -> {
                    TimelineFragment.followAdapterOf(fragment).addFooter()
                }
            }
            // Read before addAll: 20 items plus 10 new notifies positions 20 to 29.
            val count = TimelineFragment.followAdapterOf(fragment).itemCount
            // Non-null here, since null or empty lists returned above.
            TimelineFragment.followAdapterOf(fragment).data.addAll(list!!)
            if (hasMore != true) {
                TimelineFragment.followAdapterOf(fragment).addFooter()
            }
            TimelineFragment.followAdapterOf(fragment).notifyItemRangeInserted(count, list.size)
        }
    }
}
