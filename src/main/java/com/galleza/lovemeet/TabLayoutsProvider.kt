/*
 * Each invocation returns the adapter's createTab results for positions 0 and 1 as an array.
 */
package com.galleza.lovemeet

import android.view.ViewGroup

class TabLayoutsProvider(private val adapter: TimelineFragment.TimelineViewAdapter) : () -> Array<ViewGroup> {
    override fun invoke() = Array<ViewGroup>(2) { position ->
        adapter.createTab(position)
    }
}
