/*
 * Shows a refreshable, pageable list of timeline notices. A pull-down calls refresh and a pull-up
 * calls loadData, each first setting appending so the notifyList observer knows whether to clear
 * the adapter before adding the page; refresh also runs once at creation. The netWorkError
 * observer ends both refresh indicators and enables load-more only while the view model reports
 * hasMore. An empty-state view shows whenever the adapter holds no rows.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.report.TimelineNotifyAdapter
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.view.TimelineTitleBar
import com.galleza.lovemeet.viewmodel.TimelineNotifyViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The notices of likes and comments on the signed-in user's posts, newest first: pulled down the
 * list starts over, pulled up the next page follows while there is one.
 */
class TimelineNotifyActivity : BaseActivity() {

    class Builder(private val context: Context) {
        fun start() {
            context.startActivity(Intent(context, TimelineNotifyActivity::class.java))
        }
    }

    /**
     * Created on first use, which is the refresh call at the end of onCreate.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, TimelineNotifyViewModelFactoryProvider()).get(TimelineNotifyViewModel::class.java)
    }

    private val adapter = TimelineNotifyAdapter()

    /** The page asked for follows the rows shown, rather than replacing them. */
    private var appending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline_notify)
        findViewById<TimelineTitleBar>(R.id.timelineNotifyTitleBar).setLeftClick { finish() }
        val list = findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val refresh = findViewById<SmartRefreshLayout>(R.id.timelineNotifyRefresh)
        refresh.setOnRefreshListener(OnRefreshListener {
            appending = false
            viewModel.refresh()
        })
        refresh.setOnLoadMoreListener(OnLoadMoreListener {
            appending = true
            viewModel.loadData()
        })
        viewModel.notifyList.observe(this, Observer { page ->
            if (!appending) {
                adapter.data.clear()
            }
            adapter.data.addAll(page)
            adapter.notifyDataSetChanged()
            // Checked after adding, so an empty first page shows the empty view while an empty
            // later page keeps the rows already shown.
            findViewById<View>(R.id.timelineNotifyEmpty).visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        })
        viewModel.netWorkError.observe(this, Observer {
            refresh.finishRefresh()
            refresh.finishLoadMore()
            // hasMore is read when the signal arrives, so the pull-up stays disabled once the view
            // model reports no more pages.
            refresh.setEnableLoadMore(viewModel.hasMore)
        })
        // appending is still false here, so the first page fills the list from empty.
        viewModel.refresh()
    }
}
