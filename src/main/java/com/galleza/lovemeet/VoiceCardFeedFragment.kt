/*
 * Builds the feed page from a server list of tabs. onViewCreated wires the filter, notify and
 * error buttons, observes the unread like count, loads the first liked list, marks tab 0 as
 * showing and requests the tabs. showTabs then rebuilds a strip of tab items and a ViewPager whose
 * pages are item fragments made by index, and page changes keep the strip selection and the view
 * model's showing index in step. The view model is kept per fragment and built with it, and its
 * play holder is released in onDestroy.
 */
package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.api.v1.VoiceCardFeedService
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.http.RecommendTab
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.VoiceCardFeedTabItem
import com.galleza.lovemeet.viewmodel.VoiceCardFeedViewModel

/**
 * The voice card feed: its tabs (from the server) each a [VoiceCardFeedItemFragment], the filter,
 * and the button to the users who loved the signed-in user's cards with how many are unread.
 */
class VoiceCardFeedFragment : BaseFragment() {

    /** The feed's shared player and filter, which the tabs reach through their parent. */
    val filterState: VoiceCardFeedViewModel by lazy {
        // The factory runs only the first time; later gets on this owner return the same model.
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                VoiceCardFeedViewModel(this@VoiceCardFeedFragment) as T
        }).get(VoiceCardFeedViewModel::class.java)
    }

    fun getFilterView() = filterState

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_voice_card_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.voiceCardFeedFilter).setOnClickListener(FilterClickListener.Selection(this))
        view.findViewById<View>(R.id.voiceCardFeedNotify).setOnClickListener(FilterClickListener(this))
        view.findViewById<View>(R.id.voiceCardFeedError).setOnClickListener(ErrorPageClickListener(this))
        val unread = view.findViewById<TextView>(R.id.voiceCardFeedNotifyNum)
        filterState.likeViewModel.likeUnread.observe(viewLifecycleOwner, Observer {
            // A null count is treated as zero, so the badge hides at 0 and shows a count of 5 as
            // "5".
            unread.visibility = if ((it ?: 0) > 0) View.VISIBLE else View.GONE
            unread.text = (it ?: 0).toString()
        })
        filterState.likeViewModel.loadFirstLikedList()
        // Set before the tabs load, because ViewPager does not fire onPageSelected for the page it
        // starts on.
        filterState.setShowingIndex(0)
        retryLoad()
    }

    /** Loads the tabs; without them the error page shows, and a tap on it loads again. */
    fun retryLoad() {
        val error = requireView().findViewById<View>(R.id.voiceCardFeedError)
        // Tied to the view's lifecycle. An answer with no tabs still hides the error page and
        // leaves an empty pager.
        viewLifecycleOwner.reqLifecycleOwner(VoiceCardFeedService::class.java, { it.loadDramaRecommendTabs() }, success = {
            error.visibility = View.GONE
            showTabs(it.data?.tabs ?: emptyList())
        }, fail = {
            error.visibility = View.VISIBLE
        }, onError = {
            error.visibility = View.VISIBLE
        })
    }

    private fun showTabs(tabs: List<RecommendTab>) {
        val strip = requireView().findViewById<LinearLayout>(R.id.voiceCardFeedTabs)
        val pager = requireView().findViewById<ViewPager>(R.id.voiceCardFeedPager)
        strip.removeAllViews()
        tabs.forEachIndexed { position, tab ->
            strip.addView(VoiceCardFeedTabItem(requireContext()).apply {
                setText(tab.name)
                // Marks the tab that matches the pager's current item at the moment the strip is
                // built.
                isSelected = position == pager.currentItem
                setOnClickListener { pager.currentItem = position }
            })
        }
        // Only the current page is resumed, so only the tab in view gets onResume and can start
        // playing.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = VoiceCardFeedItemFragment.newInstance(position)
            override fun getCount() = tabs.size
        }
        // Handles swipes and tab taps alike, since a tap only sets currentItem.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                filterState.setShowingIndex(position)
                for (i in 0 until strip.childCount) {
                    strip.getChildAt(i).isSelected = i == position
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        filterState.releasePlayHolder()
    }
}
