package com.quavatro.ingkee.common.widget

import android.content.Context
import android.util.AttributeSet
import com.ogaclejapan.smarttablayout.SmartTabLayout

/** The tab strip over a ViewPager, one tab per page title. */
class ViewPagerTabs @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartTabLayout(context, attrs)
