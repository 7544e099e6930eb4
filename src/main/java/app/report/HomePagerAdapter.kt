/*
 * Supplies the four home tabs to a FragmentPagerAdapter and keeps each fragment it creates, so
 * each position is built only once.
 */
package app.report

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galleza.lovemeet.MinePageFragment
import com.galleza.lovemeet.TimelineFragment
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.home.HomeRecommendFragment
import com.galleza.lovemeet.message.MessageFragment
import lib.base.common.core.utils.AppContext as GlobalContext
import kotlin.reflect.jvm.jvmName

@SuppressLint("WrongConstant")
class HomePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {
	
	private val classLoader = GlobalContext.getAppContext().classLoader
	
	private val fragmentFactory = fm.fragmentFactory
	
	val fragments = SparseArray<BaseFragment>()
	
	override fun getItem(position: Int): Fragment {
		// The elvis binds loosest, so let and also act only on the class returned by run, and a
		// cached fragment comes back unchanged. On the first getItem(2), MessageFragment is built
		// through the fragment factory by JVM name and stored under key 2. Position 0 or any
		// position outside 1 to 3 gives HomeRecommendFragment.
		return fragments[position] ?: run {
			when (position) {
				1 -> TimelineFragment::class
				2 -> MessageFragment::class
				3 -> MinePageFragment::class
				else -> HomeRecommendFragment::class
			}
		}.let {
			fragmentFactory.instantiate(classLoader, it.jvmName) as BaseFragment
		}.also {
			fragments.put(position, it)
		}
	}
	
	fun getFragment(position: Int): BaseFragment? {
		// Returns null until getItem has built that position.
		return fragments[position]
	}
	
	/**
	 * Four pages, positions 0 to 3, matching the when in getItem.
	 */
	override fun getCount(): Int {
		return 4
	}
	
}
