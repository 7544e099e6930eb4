/*
 * Scroll listener for the timeline page at index position. A fast upward scroll reveals the toTop
 * view and schedules it to hide again. When page 0 comes to rest while it is the fragment's
 * showing tab, the listener passes the refresh layout and the list to presentTrack.
 */
package com.galleza.lovemeet

import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.lifecycleScope
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TimelineScrollListener(private val tab: ViewGroup, private val refresh: SmartRefreshLayout,
                             private val toTop: View, private val adapter: TimelineFragment.TimelineViewAdapter,
                             private val position: Int) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Both checks must hold, so the other page and the other scroll states never call
                // presentTrack.
                if (adapter.fragment.showingTab == position && position == 0) {
                    adapter.fragment.presentTrack(refresh, recyclerView)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // dy is negative when scrolling toward the list start. For example, with a minimum fling
        // velocity of 50, dy = -60 passes and dy = -40 does not.
        if (dy < -ViewConfiguration.getMinimumFlingVelocity()) {
            if (!toTop.isShown) {
                toTop.visibility = View.VISIBLE
            }
            // Hide the "to top" button again after two seconds
            tab.lifecycleScope.launch(Dispatchers.Main) {
                delay(2000)
                // INVISIBLE keeps the view's layout space, so hiding it does not shift the
                // surrounding views.
                toTop.visibility = View.INVISIBLE
            }
        }
    }
}
