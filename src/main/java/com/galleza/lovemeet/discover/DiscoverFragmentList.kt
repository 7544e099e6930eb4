/*
 * Supplies a new mutable list of the two discover pages on each call, with the list page first and
 * the nearby page second.
 */
package com.galleza.lovemeet.discover

import app.discover.IDiscoverView

class DiscoverFragmentList : () -> MutableList<IDiscoverView> {
    override fun invoke(): MutableList<IDiscoverView> {
        return mutableListOf(
            DiscoverListFragment(),
            DiscoverNearByFragment()
        )
    }
}
