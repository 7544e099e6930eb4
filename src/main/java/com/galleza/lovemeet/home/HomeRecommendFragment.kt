/*
 * Shows recommended people in a two-column grid, fed by HomeRecommendViewModel, with
 * pull-to-refresh, load-more and an empty-state view. onViewCreated sets up the list and calls
 * initView, which starts the loading animation and locks both gestures. It then observes two
 * LiveData streams and triggers the first load, so the loader is already visible when the first
 * result arrives. Data goes to onGetRecommendData, which hides the loader and error view, unlocks
 * the gestures and appends or replaces items. An empty signal goes to showEmptyView instead.
 */
package com.galleza.lovemeet.home

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.discover.DiscoverFragment
import com.galleza.lovemeet.view.ErrorView
import com.galleza.lovemeet.viewmodel.HomeRecommendViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HomeRecommendFragment: BaseFragment() {

    /**
     * Scoped to this fragment and built through ViewModelFactory, so it outlives configuration
     * changes of the view.
     */
    private val viewModel: HomeRecommendViewModel by viewModels { ViewModelFactory() }

    private val adapter: HomeRecommendListAdapter by lazy { HomeRecommendListAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recommendRecyclerView = view.findViewById<RecyclerView>(R.id.recommendRecyclerView)
        recommendRecyclerView.layoutManager = SafeGridLayoutManager(context, 2)
        adapter.setStableIdsEnabled(false)
        recommendRecyclerView.adapter = adapter
        //view init
        initView()
        //observe data
        viewModel.dataList.observe(viewLifecycleOwner, Observer {
            onGetRecommendData(it)
        })
        // The emitted value is ignored; any emission switches the screen to the empty state.
        viewModel.showEmptyView.observe(viewLifecycleOwner, Observer {
            showEmptyView()
        })

        viewModel.loadData()
        // the discover page (lists, filter, voice card feed) opens over home
        view.findViewById<View>(R.id.recommendDiscover).setOnClickListener {
            // Adds on top of the activity's content root instead of replacing, so this fragment
            // stays underneath, and the back-stack entry lets Back remove the discover page.
            parentFragmentManager.beginTransaction().add(android.R.id.content, DiscoverFragment()).addToBackStack(null).commit()
        }
    }


    private fun onGetRecommendData(list:List<HomeRecommendItemBean>) {
        stopLoading()
        val errorView = requireView().findViewById<ErrorView>(R.id.dataErrorView)
        errorView.visibility = View.GONE
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableRefresh(true)
        // The view model's isLoadMore flag picks the path: a load-more result is appended to the
        // current items, anything else replaces the whole list and ends the refresh gesture.
        if (viewModel.isLoadMore)  {
            refreshLayout.finishLoadMore()
            adapter.insertItems(list)
        } else {
            refreshLayout.finishRefresh()
            adapter.submitList(list)
        }
    }

    private fun initView(){
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { viewModel.loadData() }
        refreshLayout.setOnLoadMoreListener { viewModel.loadData(true) }
        val errorView = requireView().findViewById<ErrorView>(R.id.dataErrorView)
        errorView.setErrorTitle("暂时没有符合条件的人")
        errorView.setErrorMessage("可以再刷新试试看哦～")
        errorView.setRetryButton("刷新") {
            viewModel.loadData()
        }
        errorView.visibility = View.GONE

        val loadingView = requireView().findViewById<ImageView>(R.id.loadingView)
        // While the loader runs, both gestures are off so no refresh can start before the first
        // result; onGetRecommendData turns them back on.
        loadingView?.also {
            val drawable = it.drawable as? AnimationDrawable
            drawable?.start()
            it.visibility = View.VISIBLE
            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
        }
    }

    private fun showEmptyView() {
        stopLoading()
        val errorView = requireView().findViewById<ErrorView>(R.id.dataErrorView)
        errorView.visibility = View.VISIBLE
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // Clears old results so none remain behind the empty-state view; with both gestures off,
        // the error view's retry button is the only way to reload.
        adapter.cleanItems()
    }

    private fun stopLoading() {
        val loadingView = requireView().findViewById<ImageView>(R.id.loadingView)
        loadingView?.also {
            // Once the loader is hidden, later calls exit stopLoading at once; this return leaves
            // the whole method, not just the lambda.
            if (!it.isShown) return
            val drawable = it.drawable as? AnimationDrawable
            drawable?.stop()
            it.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
