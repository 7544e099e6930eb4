/*
 * Builds the timeline's per-tab adapter array when invoked as a function. It reuses the fragment's
 * recommended and followed adapters and attaches to each a load-more action bound to that tab's
 * refresh view and the owning view adapter.
 */
package com.galleza.lovemeet

import com.quavatro.ingkee.logger.Logger

class AdaptersInitializer(private val owner: TimelineFragment.TimelineViewAdapter) :
    () -> Array<TimelineFragment.TimelineAdapter> {
    override fun invoke(): Array<TimelineFragment.TimelineAdapter> {
        // One adapter per tab: 0 is the recommended list, 1 the followed list
        return Array(2) { index ->
            val refreshView = owner.getRefreshView(index)
            when (index) {
                0 -> {
                    owner.fragment.recommendAdapter
                        .loadMoreCallback =
                            RecommendLoadAction(
                                refreshView,
                                owner
                            )
                    owner.fragment.recommendAdapter
                }
                1 -> {
                    owner.fragment.followAdapter
                        .loadMoreCallback = FollowLoadAction(refreshView, owner)
                    owner.fragment.followAdapter
                }
                else -> {
                    // Never reached, since Array(2) only yields indices 0 and 1; this branch keeps
                    // the when exhaustive and returns a new adapter with no load-more action.
                    Logger.log("TimelineViewAdapter", "TAB_COUNT error")
                    owner.fragment.TimelineAdapter()
                }
            }
        }
    }
}
