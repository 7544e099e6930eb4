package com.galleza.lovemeet.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import app.discover.IDiscoverView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.viewmodel.DiscoverViewModel
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * The discover page: the recommend and nearby lists in a pager under their tabs, the filter
 * (gender, or a user by id), the voice card feed and the voice and video match buttons.
 */
class DiscoverFragment : BaseFragment() {

    private val viewModel by viewModels<DiscoverViewModel>()

    private val pages: MutableList<IDiscoverView> by lazy(DiscoverFragmentList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager>(R.id.discoverViewPager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = pages[position].getFragment()
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = pages[position].getTitle()
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pages[position].onPresent()
            }
        })
        view.findViewById<SmartTabLayout>(R.id.discoverTabLayout).setViewPager(pager)
        view.findViewById<View>(R.id.discoverAllFilter).setOnClickListener(OnDiscoverClickListener(this))
        view.findViewById<View>(R.id.discoverVoiceCardFeed).setOnClickListener(OnVoiceCardClickListener())
        view.findViewById<View>(R.id.discoverVoiceMatch).setOnClickListener(OnVoiceMatchClickListener(this))
        view.findViewById<View>(R.id.discoverVideoMatch).setOnClickListener(OnVideoMatchClickListener(this))
    }

    /** The filter: a gender picked is kept and both lists refresh; a user found by id opens. */
    fun onDiscoverClick() {
        DiscoverFilterDialog(requireActivity(), viewModel.getDiscoverGender()) { gender ->
            viewModel.setDiscoverGender(gender)
            pages.forEach { it.onRefresh() }
        }.show()
    }
}
