/*
 * Each invocation returns a two-element array holding the adapter's RecyclerViews for positions 0
 * and 1.
 */
package com.galleza.lovemeet

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewsProvider(private val adapter: TimelineFragment.TimelineViewAdapter) : () -> Array<RecyclerView> {
    override fun invoke() = Array<RecyclerView>(2) { position ->
        adapter.getRecyclerView(position)
    }
}
