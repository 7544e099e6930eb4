package com.galleza.lovemeet.family

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

/** The family home's rank tabs: one [FamilyEntryTabItem] titled by its rank type. */
class FamilyEntryTabCreator private constructor() : SmartTabLayout.TabProvider {

    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View =
        FamilyEntryTabItem(container.context).apply { text = FamilyEntryActivity.rankTitles[position] }

    companion object {
        val instance = FamilyEntryTabCreator()
    }
}
