/*
 * Handles pull-to-refresh on the followed tab by reloading the follow feed and replacing the tab
 * adapter's contents with the result. The view model callback closes the refresh animation and
 * sets load-more from the response's hasMore. It then decides whether the error view, the empty
 * view or the list is shown. Unless it stops at the error view, it calls the parent view model's
 * clearPostFollow, and a non-empty result also scrolls the list to the top after a short delay.
 */
package com.galleza.lovemeet

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.lifecycleScope
import com.galleza.lovemeet.http.ApiPostList
import com.galleza.lovemeet.view.ErrorView
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.client.ApiResponse

class TabFollowRefreshListener(
    private val group: ViewGroup,
    private val layout: SmartRefreshLayout,
    private val emptyView: SoulMatchListEmptyView,
    private val errorView: ErrorView,
    private val recycler: RecyclerView,
    private val viewAdapter: TimelineFragment.TimelineViewAdapter,
    private val index: Int
) :
    OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewAdapter.fragment.viewModel.loadFollowData(0L) { r: ApiResponse<ApiPostList>? ->
            layout.finishRefresh(0)
            val data = r?.data?.list
            val hasMore = r?.data?.hasMore()
            // A null response gives a null hasMore, which leaves the current load-more setting
            // unchanged.
            hasMore?.let { layout.setEnableLoadMore(it) }

            emptyView.visibility = View.INVISIBLE
            errorView.visibility = View.INVISIBLE

            val adapter = viewAdapter.adapters[index]
            // The error view shows only when nothing is loaded yet. If a request fails while posts
            // are shown, data is null, so it falls through to the empty branch, which clears the
            // list.
            if (r == null && adapter.data.isEmpty()) {
                errorView.visibility = View.VISIBLE
                return@loadFollowData
            }
            viewAdapter.fragment.parentViewModel.clearPostFollow()
            if (data.isNullOrEmpty()) {
                emptyView.visibility = View.VISIBLE
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            } else {
                adapter.data.clear()
                adapter.data.addAll(data)
                adapter.notifyDataSetChanged()
                // The footer is added whenever hasMore is not true, so a missing flag counts as no
                // more pages.
                if (hasMore != true) {
                    adapter.addFooter()
                }

                group.lifecycleScope.launch(Dispatchers.Main) {
                    delay(150)
                    recycler.scrollToPosition(0)
                }
            }
        }
    }
}
