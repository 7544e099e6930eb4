/*
 * Opens the user page for a discover row on tap. It reads the user id from the holder at click
 * time and ignores taps the debouncer reports as too fast.
 */
package com.galleza.lovemeet.discover

import android.view.View
import app.base.ui.view.click.util.ClickDebouncer

/** A discover row's tap: the user's page. */
internal class ItemClickListener(
    private val holder: DiscoverListFragment.DiscoverItemHolder,
    private val itemView: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickDebouncer.isFastClick(view)) return
        UserHomePage.open(itemView.context, holder.userId)
    }
}
