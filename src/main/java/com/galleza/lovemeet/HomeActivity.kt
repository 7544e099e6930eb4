package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.connection.timeline.TimelineFollowPostConnObserver
import app.connection.timeline.TimelinePostConnObserver
import app.report.HomePagerAdapter
import app.report.IHomeView
import app.core.common.account.user.UserManager
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.component.SignInManager
import com.galleza.lovemeet.safety.ui.UserSafetyProtocolDialog
import com.galleza.lovemeet.view.HomeTabLayout
import com.galleza.lovemeet.viewmodel.HomeViewModel
import j.g.b.safety.UserSafetyProtocol

/** The home screen: the four tabs (recommend, timeline, messages, me) over a pager. */
class HomeActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_timeline, R.id.tab_message, R.id.tab_mine)

    private lateinit var pager: ViewPager
    private lateinit var tabs: HomeTabLayout
    private lateinit var postObservers: List<app.conn.JsonEventHandler>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pager = findViewById(R.id.home_pager)
        tabs = findViewById(R.id.home_tabs)
        val adapter = HomePagerAdapter(supportFragmentManager)
        pager.adapter = adapter
        // the tabs build their views once (the timeline keeps its pages and banner), so none is let go
        pager.offscreenPageLimit = 3
        // the pager resumes only the tab it shows: that tab is present and visible
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                (f as? IHomeView)?.run { onVisibleChange(true); onPresent() }
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                (f as? IHomeView)?.onVisibleChange(false)
            }
        }, false)
        tabs.onCheckChangeLis = { id ->
            currentTab = tabIds.indexOf(id)
            pager.setCurrentItem(currentTab, false)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = tabs.checkItem(tabIds[position])
        })
        tabs.onClickTabRefresh = { id -> (adapter.getFragment(tabIds.indexOf(id)) as? IHomeView)?.onRefresh() }
        // new notices on the user's posts and new posts of followed users, shown on the timeline tab
        val model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)
        postObservers = listOf(
            TimelinePostConnObserver { model.postUnreadNum++; model.postUnreadChange.value = true },
            TimelineFollowPostConnObserver { model.postFollow = true; model.postUnreadChange.value = true })
        changeTab(intent.getStringExtra(EXTRA_TAB))
        // the day's sign-in asks once a day, over home
        SignInManager.check(1)
        // the safety protocol, over home, until the signed-in user agrees to it
        val protocol = UserSafetyProtocol.getInstance().apply { reloadLocal() }
        if (UserManager.ins().isLogin && !protocol.mIsShow) UserSafetyProtocolDialog(this).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        postObservers.forEach { it.unsubscribe() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_TAB)?.let { changeTab(it) }
    }

    /** Selects the tab at the given position ("0" to "3"); anything else selects the first. */
    fun changeTab(tab: String?) {
        val position = tab?.toIntOrNull()?.takeIf { it in tabIds.indices } ?: 0
        tabs.checkItem(tabIds[position])
    }

    var currentTab = -1
        private set

    class Builder(private val context: Context, private val cardId: String? = null, private val uri: Uri? = null) {
        fun start() {
            val intent = Intent(context, HomeActivity::class.java)
                .putExtra(EXTRA_TAB, cardId ?: uri?.getQueryParameter("tabtype"))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_TAB = "tab"
    }
}
