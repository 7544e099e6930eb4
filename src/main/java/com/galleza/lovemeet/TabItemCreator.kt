/*
 * Builds each SmartTabLayout tab as a TimelineTabItem, with its text taken from the same index in
 * TimelineFragment.tabTitles.
 */
package com.galleza.lovemeet

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabItemCreator : SmartTabLayout.TabProvider {
    /**
     * The container must not be null, and position must be a valid tabTitles index.
     */
    override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?) = TimelineFragment.TimelineTabItem(container!!.context).also {
        it.setText(TimelineFragment.tabTitles[position])
    }
}
