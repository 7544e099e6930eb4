/*
 * Builds a three-tab pager of FriendListFragment pages for the signed-in user, with one page each
 * for following, mutual and follower. Each page gets a list type and empty-state string ids in its
 * arguments bundle. Each tab header is made by TabViewFactory, which subscribes to the user's
 * social data and shows a count formatted by getShowNum. Builder supplies the "init_index" extra
 * that picks the first page.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.rx.livedata.getSocial
import app.user.data.SocialRepository
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.custom.FriendListType
import com.galleza.lovemeet.repository.user.UserSocialWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.view.FriendListFragment
import com.galleza.lovemeet.view.MessageTitleBar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import app.core.common.account.user.UserManager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter as PagerItemAdapter

/**
 * Friend list with following, mutual and follower tabs.
 */
class FriendListActivity : BaseActivity() {

    /**
     * Index order sets the tab positions, and the page arguments and TabNumObserver's 0/1/else
     * count mapping depend on this order.
     */
    private val titleList = arrayOf(
        "关注",
        "好友",
        "粉丝"
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_list)

        val space = findViewById<Space>(R.id.statusBarSpace)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        // The empty Space takes the status bar's height, so the content below starts under the
        // status bar.
        space.layoutParams = LinearLayout.LayoutParams(0, statusBarHeight)
        findViewById<MessageTitleBar>(R.id.friendListTitleBar)?.setLeftClick {
            finish()
        }

        findViewById<ViewPager>(R.id.friendListViewPager).apply {
            adapter = PagerItemAdapter(
                supportFragmentManager, FragmentPagerItems.with(this@FriendListActivity)
                    .add(titleList[0], FriendListFragment::class.java, Bundle().apply {
                        // Only the enum ordinal is stored, so reordering FriendListType constants
                        // changes the value each page receives.
                        putInt("friend_list_type", FriendListType.FOLLOWING.ordinal)
                        putInt("empty_tips", R.string.no_following_content)
                        putInt("empty_sub_tips", R.string.no_following_content_sub_tips)
                    })
                    .add(titleList[1], FriendListFragment::class.java, Bundle().apply {
                        putInt("friend_list_type", FriendListType.MUTUAL.ordinal)
                        putInt("empty_tips", R.string.no_mutual_content)
                        putInt("empty_sub_tips", R.string.no_mutual_content_sub_tips)
                    })
                    .add(titleList[2], FriendListFragment::class.java, Bundle().apply {
                        putInt("friend_list_type", FriendListType.FOLLOWER.ordinal)
                        putInt("empty_tips", R.string.no_fans_content)
                        putInt("empty_sub_tips", R.string.no_fans_content_sub_tips)
                    }).create()
            )
        }
        val userId = UserManager.ins().uid
        // The tab provider must be set before setViewPager, because SmartTabLayout builds its tabs
        // when the pager is attached.
        findViewById<SmartTabLayout>(R.id.friendListPagerTabs).setCustomTabView(
            TabViewFactory(this, UserModelRepositoryGlue.get(userId))
        )
        findViewById<SmartTabLayout>(R.id.friendListPagerTabs).setViewPager(findViewById(R.id.friendListViewPager))

        (findViewById<ViewPager>(R.id.friendListViewPager)).apply { offscreenPageLimit = titleList.size - 1 }
        // The value is -1 when the extra is absent, the same as Builder's default.
        val index = intent.getIntExtra("init_index", -1)
        // Only 0, 1 and 2 are used as given; for example, -1 or 3 falls through to the last tab,
        // index 2 (followers).
        if (index in 0.until(titleList.size)){
            findViewById<ViewPager>(R.id.friendListViewPager).setCurrentItem(index, false)
        }else{
            findViewById<ViewPager>(R.id.friendListViewPager).setCurrentItem(titleList.size - 1, false)
        }
        SocialRepository.clearFansUnread()
    }

    /**
     * Wraps a context and an optional page index into the "init_index" extra that onCreate reads.
     */
    class Builder(
        val context: Context,
        val initIndex: Int = -1
    ) {

        fun start() {
            context.startActivity(Intent(context, FriendListActivity::class.java).apply {
                putExtra("init_index", initIndex)
            })
        }
    }

    class TabViewFactory(
        private val activity: FriendListActivity,
        private val glue: UserModelRepositoryGlue
    ) : SmartTabLayout.TabProvider {

        /**
         * Called once per page, so every tab registers its own TabNumObserver for its position.
         */
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
            val itemView = LayoutInflater.from(container.context).inflate(R.layout.friend_list_tab, container, false)
            val tabNum = itemView.findViewById<TextView>(R.id.friendListTabNum)
            itemView.findViewById<TextView>(R.id.friend_tab_text).apply {
                text = activity.titleList[position]
            }
            glue.getSocial(activity, TabNumObserver(tabNum, this, position))
            return itemView
        }

        class TabNumObserver(
            private val view: TextView, private val factory: TabViewFactory, private val position: Int
        ) : Observer<UserSocialWrapper?> {

            /**
             * A null wrapper is ignored, so the tab keeps its previous number.
             */
            override fun onChanged(wrapper: UserSocialWrapper?) {
                if (wrapper != null) {
                    // Position 2, and any other value, shows the follower count.
                    val num = when (position) {
                        0 -> wrapper.social.numFollowing
                        1 -> wrapper.social.numMutual
                        else -> wrapper.social.numFollower
                    }
                    view.text = factory.activity.getShowNum(num)
                }
            }
        }
    }

    /**
     * The result is plain up to 9998, for example 9998 gives "9998". From 9999 to 99998 the value
     * is divided by 10000 as a Float, for example 12345 gives "1.2345w". 99999 and above gives
     * "9.9w+".
     */
    private fun getShowNum(num: Int): String = when {
        num < 9999 -> "$num"
        num < 99999 -> "${num.toFloat() / 10000}w"
        else -> "9.9w+"
    }

}
