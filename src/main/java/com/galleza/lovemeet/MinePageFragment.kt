/*
 * Builds the "me" page from two LiveData streams of the current user's glue: one fills the avatar,
 * name and id, the other the three friend counts. Each entry gets its click listener when the view
 * is created. As a home tab, onPresent asks for the social counts again each time the page
 * resumes, and the counts observer then redraws them.
 */
package com.galleza.lovemeet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import app.report.IHomeView
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.family.FamilyEntryActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.user.charge.UserChargeActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/** The "me" tab: the signed-in user's profile header, friend counts and entries. */
class MinePageFragment : BaseFragment(), IHomeView {

    /** What this page has shown the user; the tasks entry keeps its dot until it is opened once. */
    class PageInfo {
        /**
         * It starts false, so the tasks dot shows until something sets it.
         */
        var didDailyTask = false
    }

    /**
     * One PageInfo belongs to each fragment instance and outlives its views.
     */
    val pageInfo = PageInfo()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dot is decided once per view. A later change to didDailyTask shows only when the
        // view is created again.
        view.findViewById<View>(R.id.userPageTasksDot).visibility = if (pageInfo.didDailyTask) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.minePageMutual).setOnClickListener(MinePageMutualClick())
        view.findViewById<View>(R.id.minePageFollowing).setOnClickListener(MinePageFollowingClick())
        view.findViewById<View>(R.id.minePageFollower).setOnClickListener(MinePageFollowerClick())
        view.findViewById<View>(R.id.userPageProfile).setOnClickListener(MinePageProfileClick())
        // Only the tasks listener is handed the fragment. The other entries get no reference to
        // it.
        view.findViewById<View>(R.id.userPageTasks).setOnClickListener(MinePageTasksClick(this))
        view.findViewById<View>(R.id.userPageSetting).setOnClickListener(MinePageSettingClick())
        // Unlike the follower and following counts, these two entries open with no ClickDebouncer
        // check.
        view.findViewById<View>(R.id.userPageFamily).setOnClickListener { FamilyEntryActivity.Builder(requireActivity()).build() }
        view.findViewById<View>(R.id.userPageCharge).setOnClickListener { UserChargeActivity.Builder(requireActivity()).build() }
        val glue = UserModelRepositoryGlue.forCurrentUser()
        // Observers are tied to the view's lifecycle, so they stop when the view is destroyed and
        // are added again on each onViewCreated.
        glue.observeUser(viewLifecycleOwner, Observer {
            // A null value or user leaves the header as it was.
            val user = it?.user ?: return@Observer
            view.findViewById<SafetySimpleDraweeView>(R.id.userPageAvatar).setImageURI(user.portrait)
            view.findViewById<TextView>(R.id.userPageName).text = user.nick
            // The id is formatted through the mine_page_id string resource.
            view.findViewById<TextView>(R.id.minePageId).text = getString(R.string.mine_page_id, user.uid)
        })
        glue.observerUserSocial(viewLifecycleOwner, Observer {
            val social = it?.social ?: return@Observer
            // The counts are written into the same views that carry the count click listeners.
            view.findViewById<TextView>(R.id.minePageMutual).text = social.numMutual.toString()
            view.findViewById<TextView>(R.id.minePageFollowing).text = social.numFollowing.toString()
            view.findViewById<TextView>(R.id.minePageFollower).text = social.numFollower.toString()
        })
    }

    /** Shown as the home tab: the friend counts are fetched again. */
    override fun onPresent() = UserModelRepositoryGlue.forCurrentUser().social()

    /**
     * Tapping the already selected tab in the home bar calls this, and the page keeps what it
     * shows.
     */
    override fun onRefresh() {
    }
}
