/*
 * Shows recommended users in a pull-to-refresh RecyclerView and reports which rows were fully on
 * screen. onViewCreated wires the list, the refresh listeners and the error view, then starts a
 * forced load. Pull-to-refresh, load-more, the retry button and onPresent all lead into load,
 * which fetches through UserRecommendApi. Results go to onDataArrival, which stops the spinners,
 * feeds DiscoverListAdapter, and switches load-more and the error view on whether the list ended
 * up empty. Item holders bind one user each and keep their LiveData observers in a per-row owner
 * that is cleared on every rebind.
 */
package com.galleza.lovemeet.discover

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.model.UserRecommendBean
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.avatar as displayImage
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.util.reqViewModel
import com.galleza.lovemeet.viewmodel.DiscoverViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.user.data.UserRecommendApi
import app.discover.IDiscoverView as DiscoverView
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner as ViewHolderLifeOwner
import app.user.model.getMore
import app.rx.livedata.getRelations
import app.rx.livedata.getUserOnce
import app.common.util.PreferenceStore
import com.quavatro.ingkee.logger.Logger
import kotlinx.android.synthetic.main.fragment_discovery_list.*
import kotlinx.android.synthetic.main.layout_discover_list_item.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

class DiscoverListFragment : BaseFragment(), DiscoverView {
    private val viewModel: DiscoverViewModel by reqViewModel(DiscoverViewModel::class, this)
    internal val dataCache = PreferenceStore("discoverCache")
    /**
     * Gate for load. It is cleared when a request starts and set back only by the success
     * callback, or by the failure callback when its argument is null, so calls made in between are
     * dropped.
     */
    internal var isFirstPresent = true
    /**
     * Shared by the RecyclerView and reportDiscoverItemShow, which reads the fully visible
     * positions from it.
     */
    private val manager by lazy {
        SafeLinearLayoutManager(activity)
    }
    internal val adapter by lazy {
        DiscoverListAdapter()
    }
    /**
     * Stays false until the first refreshing onDataArrival, so that first result always schedules
     * an exposure report even if the list was empty before.
     */
    private var isDataReceived = false

    private fun initErrorLayout() {
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        // Calls load(true) directly instead of autoRefresh, so no pull-down header animation is
        // shown.
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }
    }

    private fun initLoading() {
        discoverLoadingView?.apply {
            val drawable = drawable
            if (drawable is AnimationDrawable) {
                drawable.start()
            }
        }
        discoverLoadingView?.isVisible = true
    }

    private fun stopLoading() {
        discoverLoadingView?.let { loadingView ->
            if (!loadingView.isShown) {
                return
            }
            discoverLoadingView?.apply {
                val drawable = drawable
                if (drawable is AnimationDrawable) {
                    drawable.stop()
                }
            }
        }
        // Invisible rather than gone, so the layout space stays reserved.
        discoverLoadingView?.isInvisible = true
    }

    private fun initRecyclerView() {
        discoverRecyclerView.run {
            layoutManager = manager
            adapter = this@DiscoverListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Exposure is reported only once scrolling settles, not for rows passed
                        // during a fling.
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            reportDiscoverItemShow()
                        }
                    }
                }
            })
        }
    }

    /**
     * Reports the fully visible users together with the index of the first one. It runs on scroll
     * idle and 300 ms after a refresh, and bails out if the fragment or its views are gone.
     */
    private fun reportDiscoverItemShow() {
        if (!isAdded) {
            return
        }
        discoverRefreshLayout ?: return
        discoverRecyclerView ?: return
        // No report while a load-more is running or when there are no rows.
        if (discoverRefreshLayout.isLoading || adapter.itemCount <= 0) {
            return
        }
        val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition()
        Logger.log("DiscoverListFragment.reportDiscoverItemShow():" +
                "$firstVisibleItemPosition, $lastVisibleItemPosition")
        // The layout manager returns -1 when no row is completely visible.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
            return
        }
        // The end index is exclusive and clamped to the item count. For example, with first 2,
        // last 5 and 20 items, the range is items 2 to 5, which is four users.
        val users = adapter.getItemsInRange(
            firstVisibleItemPosition, min(
                lastVisibleItemPosition + 1, adapter.itemCount
            )
        )
        // subList is a live view of the adapter's list, so the users are copied before another
        // thread reads them while the main thread may still change the list.
        val firstUsers = mutableListOf<UserRecommendBean>()
        for (user in users) {
            firstUsers.add(user)
        }
        if (firstUsers.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            DiscoverService.reportRecommendExpose(
                firstUsers,
                firstVisibleItemPosition
            )
        }
    }

    private fun initRefreshLayout() {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discovery_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initRefreshLayout()
        initErrorLayout()
        initLoading()
        // The first load of each view is a forced refresh.
        onRefresh(discoverRefreshLayout)
    }

    override fun getTitle(): String {
        return "推荐"
    }

    override fun onPresent() {
        if (isDetached) {
            return
        }
        // Loads only when the view exists and nothing has been shown yet, so presenting the tab
        // again keeps the current rows.
        if (view != null && adapter.itemCount <= 0) {
            load()
        }
    }

    override fun onRefresh() {
        // Triggers the refresh listener, which leads to load(true), and also shows the header
        // animation.
        discoverRefreshLayout?.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * force acts as the refresh flag downstream. When force is false, the result is appended as a
     * next page.
     */
    private fun load(force: Boolean = false) {
        if (view == null || isDetached) {
            return
        }
        if (!isFirstPresent) {
            return
        }
        isFirstPresent = false
        val gender = viewModel.getDiscoverGender()
        // While the list is empty, loadRecommendBlock fills it first. A missing hasMore counts as
        // false, which adds the end footer.
        if (adapter.itemCount <= 0) {
            lifecycleScope.launch(Dispatchers.Main) {
                val value = loadRecommendBlock(gender)
                val more = value?.hasMore
                onDataArrival(value?.users ?: listOf(), true, more ?: false)
            }
        }
        Logger.log(
            makeLogMsg(
                "recommend from net:gender = $gender"
            )
        )
        // The network request runs bound to this fragment's lifecycle. The result block receives
        // the fragment and force so it can apply the response itself.
        reqLifecycleOwner(UserRecommendApi::class.java, loadRequestBlock(gender)
        , loadRecommendResultBlock(this, gender, force)
                , { response ->
                    onDataArrival(adapter.items, force)
                    isFirstPresent = true
                }, {
            if (it == null) {
                onDataArrival(adapter.items, force)
                isFirstPresent = true
            }
        })
    }

    /**
     * Ends the loading animation and any refresh or load-more in progress before changing the
     * data. It returns early when the list has content equal to what is already shown.
     */
    internal fun onDataArrival(list: List<UserRecommendBean>, isRefresh: Boolean, isHasMore: Boolean = true) {
        stopLoading()
        discoverRefreshLayout.apply {
            if (isRefreshing) {
                finishRefresh()
            } else if (isLoading) {
                finishLoadMore(0)
            }
        }
        if (list.isNotEmpty()) {
            // Equality here is element by element. An identical non-empty result causes no rebind
            // and no scroll jump.
            if (list == adapter.items) {
                return
            }
        }
        val countPre = adapter.itemCount
        val isEmpty = adapter.updateItems(list, isRefresh, isHasMore)
        if (isRefresh) {
            discoverRecyclerView.scrollToPosition(0)
            // After a refresh, exposure is reported if rows were already shown or if this is the
            // first data. A refresh from an empty list after earlier data schedules no report.
            if (countPre > 0 || !isDataReceived) {
                discoverRecyclerView.postDelayed(::reportDiscoverItemShow, 300)
            }
            isDataReceived = true
        }
        // Empty means no rows and no footer. Load-more and footer translation are turned off and
        // the error view offers a retry.
        if (isEmpty) {
            discoverRefreshLayout.setEnableLoadMore(false)
            discoverRefreshLayout.setEnableFooterTranslationContent(false)
            discoverError.isVisible = true
        } else {
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverRefreshLayout.setEnableFooterTranslationContent(true)
            discoverError.isInvisible = true
        }
    }

    private fun onLoadMore(layout: RefreshLayout) {
        load(false)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        load(true)
    }



    /**
     * Rows are bound in onViewAttachedToWindow, not onBindViewHolder, so only rows that are really
     * attached receive user data.
     */
    inner class DiscoverListAdapter :
        RecyclerView.Adapter<ViewHolder>() {
        val items = mutableListOf<UserRecommendBean>()

        /**
         * end is exclusive. An out-of-range request gives an empty list instead of throwing.
         */
        fun getItemsInRange(start: Int, end: Int): List<UserRecommendBean> {
            return if (start < 0 || end > itemCount) {
                listOf()
            } else {
                items.subList(start, end)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Entries whose id is not positive use the footer view type -1. All others are user rows
         * of type 0.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                items[position].id > 0 -> {
                    0
                }
                else -> {
                    -1
                }
            }
        }

        /**
         * A detached holder is skipped here. It is bound later, when RecyclerView attaches it.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }

            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                -1 -> {
                    DiscoverFooterHolder.create(parent)
                }
                else -> {
                    DiscoverItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_discover_list_item, parent, false))
                }
            }
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            // adapterPosition is -1 while the holder has no position, and the index may be past
            // the end after items shrink.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) {
                return
            }

            if (holder is DiscoverItemHolder) {
                holder.bindUser(items[holder.adapterPosition])
            }
        }

        /**
         * Returns true only when the final list is empty.
         */
        fun updateItems(list: List<UserRecommendBean>, isRefresh: Boolean, isHasMore: Boolean): Boolean {
            val pre = items.size
            if (isRefresh) {
                items.clear()
            }
            items.addAll(list)
            var cur = list.size
            // With no more pages, the LAST_USER sentinel is appended. cur counts it so the insert
            // range includes the footer. For example, 3 appended users plus the footer insert 4
            // rows starting at pre.
            if (!isHasMore) {
                cur += 1
                items.add(UserRecommendBean.LAST_USER)
            }
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                // This range is only correct when appending, because the rows before pre are
                // unchanged.
                notifyItemRangeInserted(pre, cur)
            }

            return items.size <= 0
        }
    }

    class DiscoverFooterHolder(itemView: View) :
        ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): DiscoverFooterHolder {
                return DiscoverFooterHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_discover_list_footer, parent, false))
            }
        }
    }

    /**
     * The click listener is attached once at creation, and it receives this holder, whose userId
     * is refreshed on every bind.
     */
    inner class DiscoverItemHolder(itemView: View) :
        ViewHolder(itemView) {
        private val avatar = itemView.discoverListAvatar
        private val nick = itemView.discoverListName
        private val signature = itemView.discoverListSignature
        private val more = itemView.discoverListAge
        private val online = itemView.discoverListOnline
        private val tease = itemView.discoverListTease
        private val teaseIcon = itemView.discoverListTeaseIcon
        private val teaseText = itemView.discoverListTeaseText
        private val medal = itemView.discoverListMedal
        /**
         * Holds the LiveData observers of this row under string keys. bindUser clears it, so a
         * recycled row never shows updates meant for its previous user.
         */
        private val lifeOwner = ViewHolderLifeOwner(itemView)
        internal var userId: Int = 0

        init {
            itemView.setOnClickListener(ItemClickListener(this, itemView))
        }

        /**
         * Always shows the private-chat look whatever the value of hasGreet. It then drops the
         * relation observer, so after one relation change the row stops listening.
         */
        private fun updateGreet(bean: UserRecommendBean) {
            // 打招呼/私聊按钮
            teaseIcon.setImageResource(R.drawable.ic_chat_tease)
            teaseText.text = "私聊"
            tease.setBackgroundResource(R.drawable.bg_gradient_f0b302_44_98)
            tease.setOnClickListener(GreetClickListener(bean))
            lifeOwner.removeLiveData(LIFE_OWNER_RELATION)
        }

        @SuppressLint("SetTextI18n")
        fun bindUser(user: UserRecommendBean) {
            lifeOwner.clear()

            userId = user.id

            // 头像
            avatar.displayImage(user.portrait,  user.gender)

            // 昵称、认证、勋章
            nick.text = removeControlChars(user.nick)

            // Verified users get a narrower nickname limit of 6 ems instead of 8.
            nick.maxEms = if (user.authentication == 1) 6 else 8

            medal.setMedal(user.official == 1, user.authentication == 1)

            // 签名
            signature.text = user.description

            // 在线标识
            online.isInvisible = user.isOnline != 1

            // 打招呼/私聊按钮
            updateGreet(user)
            // Relation changes are only observed for users with no greet recorded yet.
            if (user.hasGreet == 0) {
                UserModelRepositoryGlue.forCurrentUser().getRelations(user.id, lifeOwner, Observer {
                    if (it != null) {
                        if (it.relation.targetId != user.id) {
                            return@Observer
                        }
                        // Updates for another target, or with an unchanged greet value, are
                        // ignored. A change is written into the bean so the next bind sees it.
                        if (it.relation.greet == user.hasGreet) {
                            return@Observer
                        }
                        updateGreet(user.apply { hasGreet = it.relation.greet })
                    }
                }).run {
                    lifeOwner.addLiveData(LIFE_OWNER_RELATION, this)
                }
            }

            // If the bean has no detail text, the full user is fetched once and both the detail
            // line and the medal are updated from it.
            val details = user.getDetails()
            if (details.isNotBlank()) {
                more.text = details
            } else {
                UserModelRepositoryGlue.get(user.id).getUserOnce(lifeOwner, Observer {
                    if (it != null) {
                        // Responses whose raw payload is null or blank are ignored, so the row
                        // keeps its earlier text.
                        if (it.user.rawString.isNullOrBlank()) {
                            return@Observer
                        }
                        if (it.user.rawString.isBlank()) {
                            return@Observer
                        }
                        more.text = it.user.getMore()
                        it.user.apply {
                            medal.setMedal(official == 1, authentication)
                        }
                    }
                }).run {
                    lifeOwner.addLiveData(LIFE_OWNER_USER, this)
                }
            }
        }
    }

    companion object {
        /**
         * Keys into the holder's lifeOwner, used to remove one observer without clearing the
         * others.
         */
        private const val LIFE_OWNER_RELATION = "relations"
        private const val LIFE_OWNER_USER = "user"
    }

}
