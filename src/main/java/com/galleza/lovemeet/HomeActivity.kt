package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.component.SignInManager
import com.galleza.lovemeet.view.HomeTabLayout

/** The home screen: the four tabs (recommend, timeline, messages, me) over a pager. */
class HomeActivity : BaseActivity() {

    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_timeline, R.id.tab_message, R.id.tab_mine)

    private lateinit var pager: ViewPager
    private lateinit var tabs: HomeTabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pager = findViewById(R.id.home_pager)
        tabs = findViewById(R.id.home_tabs)
        tabs.onCheckChangeLis = { id ->
            currentTab = tabIds.indexOf(id)
            pager.currentItem = currentTab
        }
        changeTab(intent.getStringExtra(EXTRA_TAB))
        // the day's sign-in asks once a day, over home
        SignInManager.check(1)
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
