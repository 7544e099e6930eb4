/*
 * Shows a pull-to-refresh list of nearby users for the gender chosen in the parent's
 * DiscoverViewModel, and falls back to a permission message when the optional permissions are
 * missing. Refresh, load-more, resume and presenter calls all go through onRefresh and load, which
 * fetch from the network and, while the list is empty, first fill it from a per-gender
 * PreferenceStore cache. Every result, cached, fresh or failed, goes through onDataArrival, which
 * updates the adapter, ends the refresh or load-more animation and picks the empty-state view.
 * When scrolling stops or a new list arrives, the completely visible rows are reported as shown on
 * a background coroutine.
 */
package com.galleza.lovemeet.discover

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.common.util.PreferenceStore
import app.discover.DiscoverReporter
import app.discover.IDiscoverView as DiscoverView
import app.user.data.requestNearby
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner as ViewHolderLifeOwner
import com.quavatro.ingkee.logger.Logger
import app.permission.PermissionUtils
import app.rx.livedata.getRelations
import app.rx.livedata.getUserOnce
import app.user.data.UserRecommendApi
import app.user.model.getMore
import com.galleza.lovemeet.R
import com.galleza.lovemeet.MedalView
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.model.ApiUserRecommendBean
import com.galleza.lovemeet.model.UserRecommendBean
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.UserRelationWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.parentFragmentViewModel
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.viewmodel.DiscoverViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.layout_discover_near_by.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min

class DiscoverNearByFragment : BaseFragment(), DiscoverView {
    /**
     * Acts as a single in-flight guard: load clears it before a request and sets it back on
     * success, on error, or when the final callback gets a null result, so overlapping calls are
     * dropped.
     */
    private var isFirstPresent = true
    /**
     * Becomes false when a refresh finds the optional permissions missing, so onResume can reload
     * once they are granted and showNetWorkError does not cover the permission message.
     */
    private var hasPermission = true
    private val viewModel by parentFragmentViewModel(DiscoverViewModel::class, this)
    /**
     * Holds the last network result under a key per gender, such as "nearby_" plus the gender
     * value, so an empty list can be filled before the request returns.
     */
    private var dataCache = PreferenceStore("discoverNearByCache")
    private val manager: SafeLinearLayoutManager by lazy { SafeLinearLayoutManager(activity) }
    private val adapter: DiscoverListAdapter by lazy { DiscoverListAdapter() }
    /**
     * Set by the first forced arrival so later forced arrivals only schedule an exposure report
     * when the list previously had rows.
     */
    private var isDataReceived: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_discover_near_by, container, false)
    }

    /**
     * Covers the return from the settings screen opened by showPermissionError: a newly granted
     * permission triggers a full refresh exactly once.
     */
    override fun onResume() {
        super.onResume()
        if (!hasPermission && PermissionUtils.hasOptionalPermissions()) {
            hasPermission = true
            onRefresh(discoverRefreshLayout)
        }
    }

    /**
     * The list and refresh layout are set up before the first refresh because onDataArrival uses
     * the adapter and the refresh layout state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initRefreshLayout()
        initLoading()
        onRefresh(discoverRefreshLayout)
    }

    private fun initLoading() {
        discoverLoadingView?.let {
            (discoverLoadingView.drawable as? AnimationDrawable)?.start()
            discoverLoadingView.visibility = View.VISIBLE
        }
    }

    private fun initRecyclerView() {
        discoverRecyclerView.layoutManager = manager
        discoverRecyclerView.adapter = adapter
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportDiscoverItemShow()
                    }
                }
            }
        })
    }

    private fun initRefreshLayout() {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    private fun onLoadMore(layout: RefreshLayout) {
        load()
    }

    /**
     * Forced reload; without permission it clears the list and shows the permission message.
     * hasPermission is set false before onDataArrival so that its empty-list branch skips
     * showNetWorkError.
     */
    private fun onRefresh(layout: RefreshLayout) {
        if (!PermissionUtils.hasOptionalPermissions()) {
            hasPermission = false
            onDataArrival(listOf(), true)
            showPermissionError()
        } else {
            hasPermission = true
            load(true)
        }
    }

    /**
     * force replaces the list and scrolls to the top, otherwise rows are appended; more=false adds
     * a footer row and turns off load-more.
     */
    private fun onDataArrival(list: List<UserRecommendBean>, force: Boolean, more: Boolean = true) {
        stopLoading()

        when {
            discoverRefreshLayout.isRefreshing -> discoverRefreshLayout.finishRefresh()
            discoverRefreshLayout.isLoading -> discoverRefreshLayout.finishLoadMore(0)
        }

        // Failure paths pass adapter.items itself, so a non-empty list compares equal and nothing
        // is redrawn; only an empty list falls through and shows the empty-state view.
        if (list.isEmpty() || list != adapter.items) {
            val oldCount = adapter.itemCount

            val isEmpty = adapter.updateItems(list, force, more)
            if (force) {
                discoverRecyclerView.scrollToPosition(0)
                // Reports after 300 ms so the scroll to position 0 has been laid out before
                // visible positions are read.
                if (oldCount > 0 || !isDataReceived) {
                    discoverRecyclerView.postDelayed(::reportDiscoverItemShow, 300L)
                }
                isDataReceived = true
            }
            // isEmpty is true only when nothing, not even a footer, is left in the adapter.
            if (isEmpty) {
                showNetWorkError()
            } else {
                discoverRefreshLayout.setEnableLoadMore(more)
                discoverRefreshLayout.setEnableFooterTranslationContent(true)
                discoverError.visibility = View.INVISIBLE
            }
        }
    }

    private fun stopLoading() {
        discoverLoadingView?.let {
            if (!it.isShown) {
                return
            }
            (discoverLoadingView.drawable as? AnimationDrawable)?.stop()
            discoverLoadingView.visibility = View.INVISIBLE
        }
    }

    /**
     * Called with force=true from the forced refresh and with false from load-more and the
     * presenter's onRefresh; returns early while a request is in flight or the view is gone.
     */
    private fun load(force: Boolean = false) {
        if (view == null || isDetached || !isFirstPresent) {
            return
        }
        isFirstPresent = false
        val gender = viewModel.getDiscoverGender()
        // The cache read runs on IO and is checked again on Main, because the network result may
        // already have filled the list by then.
        if (adapter.itemCount <= 0) {
            // 列表为空时先展示本地缓存
            lifecycleScope.launch(Dispatchers.IO) {
                val cached = dataCache.get("nearby_$gender", ApiUserRecommendBean::class.java)
                        ?: return@launch
                withContext(Dispatchers.Main) {
                    if (adapter.itemCount <= 0) {
                        onDataArrival(cached.users.orEmpty(), true, cached.hasMore)
                    }
                }
            }
        }
        Logger.d(makeLogMsg("nearby from net:gender = $gender"))
        // Four callbacks follow: build the request, handle a result, handle an error, and a last
        // one that acts only on a null result. Each path ends in onDataArrival and resets
        // isFirstPresent.
        reqLifecycleOwner(
                UserRecommendApi::class.java,
                {
                    it.requestNearby(gender)
                },
                { result ->
                    dataCache.put("nearby_$gender", result)
                    onDataArrival(result.users.orEmpty(), force, result.hasMore)
                    isFirstPresent = true
                },
                {
                    onDataArrival(adapter.items, force)
                    isFirstPresent = true
                },
                { result ->
                    if (result == null) {
                        onDataArrival(adapter.items, force)
                        isFirstPresent = true
                    }
                }
        )
    }

    /**
     * autoRefresh shows the header animation and calls the refresh listener, which reaches
     * onRefresh(layout).
     */
    override fun onPresent() {
        discoverRefreshLayout?.autoRefresh()
    }

    /**
     * Only loads an empty list, with permission granted and the view present; a list that already
     * has rows is kept.
     */
    override fun onRefresh() {
        if (isDetached) {
            return
        }
        if (view != null && adapter.itemCount <= 0 && PermissionUtils.hasOptionalPermissions()) {
            load()
        }
    }

    override fun getTitle(): String {
        return "附近"
    }

    /**
     * Skipped during load-more and on an empty list. Only completely visible rows count; for
     * example, first=2 and last=5 give endPos 6 and report positions 2, 3, 4 and 5.
     */
    private fun reportDiscoverItemShow() {
        if (!isAdded) return
        if (discoverRefreshLayout != null && discoverRecyclerView != null) {
            if (discoverRefreshLayout.isLoading) {
                return
            }
            if (adapter.itemCount <= 0) return
            val firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
            Logger.d("DiscoverNearByFragment.reportDiscoverItemShow():$firstVisibleItem, $lastVisibleItem")
            if (firstVisibleItem < 0 || lastVisibleItem < 0) {
                return
            }
            val startPos = firstVisibleItem
            val endPos = lastVisibleItem + 1

            // endPos is clamped to itemCount, and toList copies the subList view so the background
            // loop does not read the adapter's live list.
            val list = adapter.getItemsRange(startPos, min(endPos, adapter.itemCount)).toList()
            if (list.isEmpty()) return

            GlobalScope.launch(Dispatchers.IO) {
                // 上报可见条目的曝光，位置从第一个可见项开始计算
                list.forEachIndexed { index, user ->
                    DiscoverReporter.reportItemShow(user.id, startPos + index)
                }
            }
        }
    }

    /**
     * Shown when the list ends up empty. It returns early without permission so the permission
     * message stays. Retry runs a forced refresh, and load-more is disabled until data arrives.
     */
    private fun showNetWorkError() {
        if (!hasPermission) return
        discoverError.visibility = View.VISIBLE
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }

        discoverRefreshLayout.setEnableLoadMore(false)
        discoverRefreshLayout.setEnableFooterTranslationContent(false)
    }

    /**
     * Only shown over an empty list. Retry opens the app settings, and onResume then reloads if
     * permission was granted.
     */
    private fun showPermissionError() {
        if (adapter.itemCount > 0) {
            return
        }
        discoverError.visibility = View.VISIBLE
        stopLoading()
        discoverError.setErrorTitle(resources.getString(R.string.home_location_error1))
        discoverError.setErrorMessage(resources.getString(R.string.home_location_error2))
        discoverError.setRetryButton(resources.getString(R.string.home_location_retry)) {
            PermissionUtils.openAppSettings(requireActivity())
        }
        discoverRefreshLayout.setEnableLoadMore(false)
        discoverRefreshLayout.setEnableFooterTranslationContent(false)
    }

    companion object {
    }

    /**
     * Keeps user rows and an optional trailing footer in one list; rows with id > 0 are users and
     * all others use the footer layout.
     */
    private inner class DiscoverListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<UserRecommendBean>()

        /**
         * Returns whether the list is empty afterwards. In append mode the footer counts in the
         * inserted range: 20 old rows plus 10 new with hasMore=false gives
         * notifyItemRangeInserted(20, 11).
         */
        fun updateItems(items: List<UserRecommendBean>, isReread: Boolean, hasMore: Boolean): Boolean {
            val oldCount = itemCount
            if (isReread) {
                this.items.clear()
            }
            this.items.addAll(items)
            var addItemCount = items.size
            if (!hasMore) {
                addItemCount += 1
                this.items.add(UserRecommendBean.createFooter())
            }
            if (isReread) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldCount, addItemCount)
            }
            return this.items.size <= 0
        }

        /**
         * endPos is exclusive; bounds outside 0..itemCount or start > end give an empty list
         * instead of an exception.
         */
        fun getItemsRange(startPos: Int, endPos: Int) : List<UserRecommendBean> {
            return if (startPos >= 0 && startPos <= endPos && endPos <= itemCount) {
                items.subList(startPos, endPos)
            } else {
                emptyList()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (items[position].id > 0) {
                0
            } else {
                -1
            }
        }

        /**
         * Binds only views already attached; others are bound when onViewAttachedToWindow runs, so
         * both paths share its position check.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType != -1) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_list, parent, false)
                val holder = DiscoverItemHolder(view)
                holder
            } else {
                DiscoverFooterHolder.create(parent)
            }
        }

        /**
         * adapterPosition can be -1 or stale after an update, so it is checked against itemCount
         * before reading items.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount) {
                if (holder is DiscoverItemHolder) {
                    holder.bindUser(items[holder.adapterPosition])
                }
            }
        }
    }

    /**
     * The holder's lifeOwner scopes the LiveData observers for one bound user; they are cleared on
     * every rebind.
     */
    private inner class DiscoverItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar = itemView.findViewById<SafetySimpleDraweeView>(R.id.discoverListAvatar)
        private val nick = itemView.findViewById<TextView>(R.id.discoverListName)
        private val signature = itemView.findViewById<TextView>(R.id.discoverListSignature)
        private val more = itemView.findViewById<TextView>(R.id.discoverListAge)
        private val tease = itemView.findViewById<LinearLayout>(R.id.discoverListTease)
        private val teaseIcon = itemView.findViewById<ImageView>(R.id.discoverListTeaseIcon)
        private val teaseText = itemView.findViewById<TextView>(R.id.discoverListTeaseText)
        private val medal = itemView.findViewById<MedalView>(R.id.discoverListMedal)
        private val distance = itemView.findViewById<TextView>(R.id.discoverListDistance)
        private val lifeOwner = ViewHolderLifeOwner(itemView)

        /**
         * Updated on each bind so the click listener set once in init opens the currently bound
         * user.
         */
        private var userId = 0

        init {
            itemView.setOnClickListener {
                // 打开当前绑定用户的主页
                UserHomePage.open(itemView.context, userId)
            }
        }

        /**
         * Fills the row from the recommendation and, when greet state or details are missing,
         * observes repository LiveData to update it later.
         */
        @SuppressLint("SetTextI18n")
        fun bindUser(user: UserRecommendBean) {
            // Drops observers left by the user this recycled holder showed before, so stale
            // callbacks cannot change the new row.
            lifeOwner.clear()
            userId = user.id
            avatar.avatar(user.portrait, user.gender)
            nick.text = removeControlChars(user.nick)
            // The name gets 6 ems when authentication is 1, which also shows in the medal, and 8
            // ems otherwise.
            nick.maxEms = if (user.authentication == 1) 6 else 8
            medal.setMedal(user.official == 1, user.authentication == 1)
            signature.text = user.description
            distance.text = user.distance.toString() + "km"

            // updateGreet runs before the relations observer is added, so its removeLiveData does
            // not remove this new observer. Once the observer sees a changed greet for this user,
            // its updateGreet call removes it, so it fires at most once.
            updateGreet(user)
            if (user.hasGreet == 0) {
                lifeOwner.addLiveData("relations", UserModelRepositoryGlue.forCurrentUser().getRelations(user.id, lifeOwner, Observer<UserRelationWrapper?> {
                    it?.let {
                        if (it.relation.targetId == user.id && it.relation.greet != user.hasGreet) {
                            user.hasGreet = it.relation.greet
                            updateGreet(user)
                        }
                    }
                }))
            }

            // When the bean has no details, the user is loaded once; results with a blank
            // rawString are ignored, and a valid one fills the details text and the medal.
            if (user.getDetails().isNotBlank()) {
                more.text = user.getDetails()
            } else {
                lifeOwner.addLiveData("user", UserModelRepositoryGlue.get(user.id).getUserOnce(lifeOwner, Observer<UserModelWrapper?> {
                    it?.let {
                        if (it.user.rawString.isNullOrBlank()) return@let
                        more?.text = it.user.getMore()
                        medal.setMedal(it.user.official == 1, it.user.authentication)
                    }
                }))
            }
        }

        /**
         * Always sets the same chat button whatever hasGreet is, then stops observing relations.
         */
        private fun updateGreet(user: UserRecommendBean) {
            teaseIcon.setImageResource(R.drawable.ic_discover_tease)
            teaseText.text = "私聊"
            tease.setBackgroundResource(R.drawable.bg_discover_list_tease_blue)
            tease.setOnClickListener {
                // 与该用户发起私聊
                ChatPage.open(it.context, user)
            }
            lifeOwner.removeLiveData("relations")
        }
    }

    /**
     * Plain holder for the footer row that updateItems adds when there are no more results.
     */
    class DiscoverFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup): DiscoverFooterHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_list_footer, parent, false)
                return DiscoverFooterHolder(itemView)
            }
        }
    }
}
