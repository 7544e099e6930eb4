/*
 * Handles pull-to-refresh on the recommended tab by reloading the recommended feed and rebuilding
 * the tab's adapter list. A null list shows the error view and leaves the adapter untouched.
 * Otherwise the list is replaced, with a header placeholder at position 0, and lastLoadMorePos is
 * reset to -1. It then requests banner data and, 150 ms later, scrolls to the top and calls the
 * fragment's presentTrack.
 */
package com.galleza.lovemeet

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.lifecycleScope
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.view.ErrorView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TabRefreshListener(
    private val group: ViewGroup,
    private val layout: SmartRefreshLayout,
    private val errorView: ErrorView,
    private val recycler: RecyclerView,
    private val viewAdapter: TimelineFragment.TimelineViewAdapter,
    private val index: Int
) :
    OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewAdapter.fragment.viewModel.loadRecommendData { list ->
            layout.finishRefresh(0)
            if (list == null) {
                errorView.visibility = View.VISIBLE
            } else {
                errorView.visibility = View.INVISIBLE

                val adapter = viewAdapter.adapters[index]

                adapter.data.clear()
                // The list is copied before the header is inserted, so the list passed in is not
                // changed. For example, 20 posts become 21 adapter items, with the header at index
                // 0.
                list.toMutableList().let {
                    // placeholder post that holds the list header
                    it.add(0, TimelinePost(TimelinePostBean.empty().apply { postId = "header" }, null))
                    adapter.data.addAll(it)
                }
                adapter.lastLoadMorePos = -1
                adapter.notifyDataSetChanged()
                viewAdapter.fragment.bannerViewModel.loadBannerData(6)

                group.lifecycleScope.launch(Dispatchers.Main) {
                    delay(150)
                    recycler.scrollToPosition(0)
                    viewAdapter.fragment.presentTrack(layout, recycler)
                }
            }
        }
    }
}
