package lib.common.base.ui.pager

import androidx.viewpager.widget.PagerAdapter

/** A pager adapter whose pages IkUIViewPager may repeat round and round when looping is on. */
abstract class LoopablePagerAdapter : PagerAdapter()
