/*
 * Shows a two-tab timeline of posts in a ViewPager, with a banner header on the first tab, an
 * unread-notification badge and a button for posting. TimelineViewAdapter builds one cached page
 * per tab, each a SmartRefreshLayout around a RecyclerView driven by a TimelineAdapter. Refresh,
 * scroll, retry and load-more handling are passed to listener objects that get the pager adapter
 * and the tab index. TimelineAdapter binds rows when their views attach to the window and fires
 * its load-more callback as binding nears the end of the list. showingTab, set on page selection,
 * picks the page that onRefresh and refreshPosition act on, and presentTrack reports the posts
 * currently laid out in a list.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.report.IHomeView
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.BannerContent
import com.galleza.lovemeet.bean.TimelinePost
import com.galleza.lovemeet.bean.TimelinePostBean
import app.rx.livedata.getRelations
import app.rx.livedata.getUserOnce
import app.common.util.BirthdayUtils
import app.image.fresco.WebpPlayer
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.repository.entity.UserTimelineEntity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.repository.utils.toModel
import com.galleza.lovemeet.track.PostBasic
import com.galleza.lovemeet.track.PostPresentTrack
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.numTransform
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.tease
import com.galleza.lovemeet.view.ErrorView
import com.galleza.lovemeet.view.HomeBannerView
import com.galleza.lovemeet.view.NoScrollGridView
import com.galleza.lovemeet.view.SoulMatchListEmptyView
import com.galleza.lovemeet.viewmodel.BannerViewModel
import com.galleza.lovemeet.viewmodel.HomeViewModel
import com.galleza.lovemeet.viewmodel.TimelineViewModel
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.common.widget.view.ExpandableTextView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.galleza.lovemeet.R.color
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.ui.common.text.widget.span.IconImageSpan

class TimelineFragment: BaseFragment(), IHomeView {
    internal val viewModel by viewModels<TimelineViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * Scoped to the hosting activity, so its state is shared with other users of HomeViewModel
     * there; initNotify reads postUnreadChange, postUnreadNum and postFollow from it.
     */
    internal val parentViewModel by activityViewModels<HomeViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Index of the selected pager page: it starts at 0 and only onPageSelected changes it.
     * onRefresh and onPresent use it to pick the page to act on.
     */
    internal var showingTab = 0
    /**
     * Lets onPresent send the presentation track for tab 0 only on its first call.
     */
    private var didFirstPresent = false
    var picker: TimelineMediaPickDialog? = null
    /**
     * Pager adapter whose lazy arrays build the tab pages the first time any of them is read.
     */
    private var adapter = TimelineViewAdapter()

    /**
     * recommendAdapter backs tab 0 and followAdapter backs tab 1; TimelineViewAdapter.adapters
     * hands them out by index. Only followAdapter gets a load-more callback.
     */
    internal val recommendAdapter by lazy { TimelineAdapter() }
    internal val followAdapter by lazy { TimelineAdapter() }

    internal val bannerViewModel by viewModels<BannerViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * Built once per fragment instance, so it outlives view recreation. It is attached as the
     * header of recommendAdapter, and initViewPager checks its parent so it is not added twice.
     */
    private val bannerView by lazy {
        HomeBannerView(context).apply {
            type = "dy"
            ratio = 4.0828404f
            setData(mutableListOf())
        }
    }

    companion object {
        /**
         * Its size sets how many pages, lists and adapters the pager adapter's lazy arrays build.
         */
        internal val tabTitles = arrayOf("推荐", "关注")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_timeline, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open media picker when the view is torn down.
        picker?.dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the status-bar Space a height equal to the status bar, so the content below starts
        // under it. The width is 0.
        requireView().findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(requireContext()))
        // initViewPager sets up the tab views that initNotify's observer casts, through
        // getTabAt(1), to TimelineTabItem.
        registerObserver()
        initViewPager()
        initNotify()
        initPost()

    }

    private fun registerObserver() {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Each
        // emitted list replaces the banner content.
        bannerViewModel.bannerData.observe(viewLifecycleOwner, { refreshBanner(it) })
    }

    private fun refreshBanner(data: MutableList<BannerContent>?) {
        bannerView.setData(data)
    }

    private fun initNotify() {
        requireView().findViewById<ImageView>(R.id.timelineNotify).setOnClickListener(InitNotifyClickListener(this))
        // Only a true value triggers an update; null and false are ignored. For the badge, a count
        // of 0 or less hides it (INVISIBLE keeps its space), 7 shows "7", and 150 shows "99+". The
        // red point on the second tab then follows postFollow.
        parentViewModel.postUnreadChange.observe(viewLifecycleOwner, {
            if (it == null || !it) return@observe
            val totalUnread = parentViewModel.postUnreadNum
            if (totalUnread <= 0) {
                requireView().findViewById<TextView>(R.id.timelineNotifyNum).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.timelineNotifyNum).let {
                    it.visibility = View.VISIBLE
                    it.text = if (totalUnread > 99) "99+" else "$totalUnread"
                }
            }
            (requireView().findViewById<SmartTabLayout>(R.id.timelineTabLayout).getTabAt(1) as TimelineTabItem).showRedPoint(
                parentViewModel.postFollow
            )
        })
    }

    private fun initPost() {
        requireView().findViewById<ImageView>(R.id.timelineAdd).setOnClickListener(InitPostClickListener(this))
    }

    private fun initViewPager() {
        // Tab clicks move the pager. Page changes come back through onPageSelected, which records
        // showingTab and loads the new page if its list is empty.
        val tabLayout = requireView().findViewById<SmartTabLayout>(R.id.timelineTabLayout).apply {
            setCustomTabView(TabItemCreator)
            setOnTabClickListener(object: SmartTabLayout.OnTabClickListener {
                override fun onTabClicked(position: Int) {
                    requireView().findViewById<ViewPager>(R.id.timelineViewPager).currentItem = position
                }
            })
            setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    showingTab = position
                    refreshPosition(position)
                }
            })
        }
        requireView().findViewById<ViewPager>(R.id.timelineViewPager).apply {
            // The label this@TimelineFragment is needed because inside apply a bare adapter would
            // resolve to the ViewPager's own adapter property.
            setAdapter(this@TimelineFragment.adapter)
        }
        // Runs after the pager has its adapter, because the tab strip builds its tabs from that
        // adapter.
        tabLayout.setViewPager(requireView().findViewById<ViewPager>(R.id.timelineViewPager))
        // The banner's parent becomes the header container after the first add. Later
        // onViewCreated calls on the same fragment therefore skip this step.
        if (bannerView.parent == null) recommendAdapter.addHeaderView(bannerView)
    }

    override fun onRefresh() {
        // Starts a programmatic pull-to-refresh on the page that is currently shown.
        adapter.getRefreshView(showingTab).autoRefresh()
    }

    override fun onPresent() {
        // Reading recyclerViews forces the pages and lists to be created and wired to their
        // adapters. The first present tracks only tab 0. After that, refreshPosition loads the
        // shown tab if it is empty.
        if (!didFirstPresent) presentTrack(adapter.getRefreshView(0), adapter.recyclerViews[0])
        didFirstPresent = true
        refreshPosition(showingTab)
        ImComponent.requestStrangers()
    }

    override fun onVisibleChange(visible: Boolean) {
        super.onVisibleChange(visible)
        // Banner auto-play follows the fragment's visibility.
        if (visible) bannerView.startAutoPlay() else bannerView.stopAutoPlay()
    }

    /**
     * Reports the posts whose rows are laid out as children of the list at this moment. It returns
     * early if the fragment is detached, if either view is null, while a refresh is running, or if
     * there are no children. Header and footer holders are skipped. Each remaining row adds its
     * postId and uid, and the collected list is logged and sent as one PostPresentTrack.
     */
    internal fun presentTrack(groupRefresh: SmartRefreshLayout?, recyclerView: RecyclerView?) {
        if (!isAdded) return
        if (groupRefresh == null || recyclerView == null) return
        if (groupRefresh.isRefreshing) return
        val count = recyclerView.childCount
        if (count <= 0) return
        val track = PostPresentTrack()
        for (i in 0 until count) {
            val item = recyclerView.getChildAt(i)
            if (item == null) continue
            val holder = recyclerView.getChildViewHolder(item)
            if (holder == null
                || holder is TimelineAdapter.HeadViewHolder
                || holder is TimelineAdapter.FooterHolder) continue
            val bean = (holder as TimelineAdapter.ItemHolder).bean ?: continue
            track.list.add(PostBasic(bean.post.postId, bean.post.uid.toString()))
        }
        Logger.log("present track now:size=${track.list.size}, list=${track.list}".makeLogMsg())
        track.send()
    }

    /**
     * itemCount counts the entries in data. A page with none, for example the follow tab on its
     * first selection, starts an auto-refresh, while a non-empty page keeps its content.
     */
    private fun refreshPosition(position: Int) {
        if (adapter.adapters[position].itemCount <= 0) adapter.getRefreshView(position).autoRefresh()
    }

    /**
     * Each tab's list adapter. Posts live in data; view types mark footer, header and post rows;
     * and rows are filled when their views attach rather than in onBindViewHolder.
     */
    inner class TimelineAdapter: RecyclerView.Adapter<TimelineAdapter.ItemHolder>() {
        val fragment get() = this@TimelineFragment
        /**
         * Each adapter owns its own layout manager, which getRecyclerView assigns to that
         * adapter's single RecyclerView.
         */
        val layoutManager: RecyclerView.LayoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        /**
         * Position that last fired loadMoreCallback, so rebinding the same position does not fire
         * it again. -1 means none has fired yet.
         */
        var lastLoadMorePos = -1
        val data = arrayListOf<TimelinePost>()
        /**
         * Vertical container made on the first addHeaderView call. Once it is non-null, position 0
         * is shown as the header.
         */
        var headerLayout: LinearLayout? = null
        /**
         * Set only for followAdapter, in TimelineViewAdapter.adapters.
         */
        var loadMoreCallback: (() -> Unit)? = null

        /**
         * Appends a marker post whose postId is "footer", which makes getItemViewType return -1.
         * With 10 posts, the footer lands at index 10.
         */
        fun addFooter() {
            val position = data.size
            data.add(TimelinePost(TimelinePostBean.empty().apply { postId = "footer" }, null))
            notifyItemInserted(position)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        // -1: footer, -2: header at the first position, 0: post
        override fun getItemViewType(position: Int): Int {
            // The footer check comes first, so a footer row stays a footer even at position 0.
            // With a header, position 0 gives -2 and position 3 gives 0. Whatever entry sits in
            // data[0] is then shown as the header rather than as a post.
            return when {
                data[position].post.postId == "footer" -> -1
                headerLayout == null || position != 0 -> 0
                else -> -2
            }
        }

        /**
         * Every header holder wraps the one shared headerLayout view. The !! holds because -2 is
         * only returned when headerLayout exists.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return when (viewType) {
                -2 -> HeadViewHolder(headerLayout!!)
                -1 -> FooterHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_timeline_follow_footer,
                        parent,
                        false
                    )
                )
                else -> FallsHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_timeline_falls,
                        parent,
                        false
                    )
                )
            }
        }

        /**
         * Binding is deferred. A view that is already attached, such as a row rebound after a
         * change, is filled here through onViewAttachedToWindow. Otherwise filling happens when
         * the view attaches, and header rows are never filled.
         */
        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) return
            when (getItemViewType(position)) {
                -2 -> {}
                else -> onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: ItemHolder) {
            Logger.log("onViewAttachedToWindow():$holder".makeLogMsg())
            // adapterPosition can be -1 (no position) or out of range after the data changes; the
            // guard keeps data[] in bounds.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            if (holder is HeadViewHolder) return
            holder.bindData(data[holder.adapterPosition])
        }

        fun addHeaderView(header: View): Int {
            // An index of -1 is normalised to the end of the header container.
            return addHeaderView(header, -1)
        }

        /**
         * A null header returns -1. An index below 0 or above the child count means append: with 2
         * children, index 5 becomes 2. Only the first child triggers notifyItemInserted(0),
         * because later children go into the container view already in the list. Returns the index
         * used.
         */
        fun addHeaderView(header: View?, index: Int): Int {
            if (header == null) return -1
            if (null == headerLayout) {
                val frameLayout = LinearLayout(header.context)
                headerLayout = frameLayout
                headerLayout?.run {
                    orientation = LinearLayout.VERTICAL
                    val headerLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    headerLayoutParams.topMargin = 1
                    layoutParams = headerLayoutParams
                }
            }
            val childCount = headerLayout!!.childCount
            val mIndex = if (index < 0 || index > childCount) childCount else index
            headerLayout!!.addView(header, mIndex)
            if (headerLayout!!.childCount == 1) {
                notifyItemInserted(0)
            }
            return mIndex
        }

        /**
         * Marker subclasses that presentTrack and onViewAttachedToWindow tell apart by type. The
         * footer keeps the base bindData, so binding it can still fire load-more.
         */
        inner class HeadViewHolder(layout: View): ItemHolder(layout)

        inner class FooterHolder(layout: View): ItemHolder(layout)

        /**
         * Base holder. bindData stores the post in bean for presentTrack and checks whether to ask
         * for more items.
         */
        abstract inner class ItemHolder(layout: View): RecyclerView.ViewHolder(layout) {
            val adapter get() = this@TimelineAdapter
            val fragment get() = this@TimelineFragment
            lateinit var bean: TimelinePost
            open fun bindData(bean: TimelinePost) {
                this.bean = bean
                // Load more when the list is short or the fifth item from the end is bound
                if (lastLoadMorePos != adapterPosition
                    && (data.size < 5 || adapterPosition == data.size - 5)) {
                    // With 20 items, only binding position 15 fires the callback. With 3 items,
                    // each newly bound position fires it, because lastLoadMorePos only blocks an
                    // immediate repeat of the same position.
                    lastLoadMorePos = adapterPosition
                    loadMoreCallback?.invoke()
                }
            }
        }

        /**
         * Row for one post: author, text, a single cover or an image grid, info line, like,
         * comment and greet controls.
         */
        inner class FallsHolder(
            layout: View
        ): ItemHolder(layout) {
            private val avatar = layout.findViewById<SafetySimpleDraweeView>(R.id.timelineAvatar)
            private val name = layout.findViewById<TextView>(R.id.timelineName)
            private val content = layout.findViewById<ExpandableTextView>(R.id.timelineContent)
            private val medal = layout.findViewById<MedalView>(R.id.timelineMedal)
            private val genderAndAge = layout.findViewById<LinearLayout>(R.id.timelineGenderAndAge)
            private val gender = layout.findViewById<ImageView>(R.id.timelineGender)
            private val age = layout.findViewById<TextView>(R.id.timelineAge)
            private val info = layout.findViewById<TextView>(R.id.timelineInfo)
            private val like = layout.findViewById<TextView>(R.id.timelineLike)
            val anim = layout.findViewById<SafetySimpleDraweeView>(R.id.timelineLikeAnim)
            private val comment = layout.findViewById<TextView>(R.id.timelineComment)
            private val tease = layout.findViewById<LinearLayout>(R.id.timelineTease)
            private val teaseIcon = layout.findViewById<ImageView>(R.id.timelineTeaseIcon)
            private val teaseText = layout.findViewById<TextView>(R.id.timelineTeaseText)
            private val single = layout.findViewById<SafetySimpleDraweeView>(R.id.timelineSingle)
            private val video = layout.findViewById<ImageView>(R.id.timelineVideoTag)
            private val multiple = layout.findViewById<NoScrollGridView>(R.id.timelineMultiple)
            /**
             * uid of the post last bound; updateGreet uses it, and the click listeners are given
             * this holder.
             */
            var userId: Int = 0
            /**
             * Owner for this row's LiveData observations. clear() runs at the start of every bind,
             * before new observations are added under the keys "user" and "relations".
             */
            val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)
            var timeline: LiveData<UserTimelineEntity?>? = null

            /**
             * Created on first use by WebpPlayerProvider, which is given this holder.
             */
            val player: WebpPlayer by lazy(WebpPlayerProvider(this))

            init {
                // Set once per holder and given the holder itself rather than a particular post.
                layout.setOnClickListener(FallsHolderPostClickListener(this))
                avatar.setOnClickListener(FallsHolderAvatarClickListener(this))
            }

            @SuppressLint("SetTextI18n")
            override fun bindData(bean: TimelinePost) {
                super.bindData(bean)
                timeline = null
                lifeOwner.clear()
                val timelinePost = bean.post
                userId = timelinePost.uid
                // Blank text hides the expandable text view entirely.
                if (timelinePost.content.text.isBlank()) {
                    content.visibility = View.GONE
                } else {
                    content.visibility = View.VISIBLE
                    content.setExpandableText(timelinePost.content.text)
                    content.setOnClickListener(HolderClickListener(this))
                }
                // The grid is used only for non-video posts with more than one image. Video posts
                // and posts with 0 or 1 image use the single cover.
                val needMultiple = if (timelinePost.isVideo()) false else timelinePost.getImageList().size > 1
                if (needMultiple) {
                    val oldList = timelinePost.getImageList().toMutableList()
                    val numColumns = 3
                    val initial = oldList.size
                    // Pads the list with blank URLs up to a multiple of 3; blank cells show a
                    // placeholder colour. For 4 images the list grows to 6, and initial stays 4 so
                    // the click handler knows the real count.
                    while (oldList.size % numColumns != 0) {
                        oldList.add("")
                    }
                    val hSpace = multiple.requestedHorizontalSpacing
                    val vSpace = multiple.verticalSpacing
                    // Cell side = (screen width − 2 × horizontal spacing − 30dp) / 3. At 1080px
                    // wide with 10px spacing and 30dp = 90px, that gives (1080 − 20 − 90) / 3 =
                    // 323px.
                    val cellSize = (ScreenUtil.getScreenWidth(requireContext()) - 2 * hSpace - dpToPx(30)) / numColumns
                    multiple.adapter = MultipleAdapt(oldList, cellSize, BindDataPositionHandler(this, initial, timelinePost))
                    // Row count is the ceiling of cells / 3, so 6 cells give 2 rows. The grid
                    // height is then 2 × 323 plus one vertical spacing.
                    val rowCount = (oldList.size + numColumns - 1) / numColumns
                    val gridHeight = cellSize * rowCount + vSpace * (rowCount - 1)
                    multiple.layoutParams.height = gridHeight
                } else {
                    single.apply {
                        setImageURI(timelinePost.getCoverUrl())
                        setOnClickListener(HolderContentClickListener(this@FallsHolder, timelinePost))
                    }
                }
                single.visibility = if (needMultiple) View.GONE else View.VISIBLE
                // The video tag shows only in single-cover mode for a video post.
                video.visibility = if (!needMultiple && timelinePost.isVideo()) View.VISIBLE else View.GONE
                multiple.visibility = if (needMultiple) View.VISIBLE else View.GONE

                // Starts with the timestamp, then appends a visit-count segment only when
                // visitCount > 0 and a city segment only when city is non-blank, each prefixed
                // with " · ".
                info.text = "${timelinePost.getTimestamp()}发布".run {
                    val builder = StringBuilder(this)
                    if (timelinePost.visitCount > 0) builder.append(" · 浏览了${timelinePost.visitCount.numTransform()}次")
                    if (timelinePost.city.isNotBlank()) builder.append(" · ${timelinePost.city}")
                    builder.toString()
                }
                updateLikeStatus(timelinePost)
                like.setOnClickListener(BindDataClickListener(this, timelinePost, bean))
                updateCommentStatus(timelinePost)
                // A user carried in the post is shown at once. The repository lookup below may
                // then replace it when its result arrives.
                val user = bean.user
                if (user != null) {
                    medal.setUser(user)
                    updateUser(user)
                }
                lifeOwner.addLiveData("user", UserModelRepositoryGlue.get(userId).getUserOnce(lifeOwner) {
                    if (it != null) {
                        val userModel = it.user.toModel()
                        medal.setUser(userModel)
                        updateUser(userModel)
                    }
                })
                // Greet state is shown from the post first. When it is 0, the current user's
                // relation to this author is observed. A matching targetId with a different greet
                // value updates both the view and bean.greed, so a later rebind of the same post
                // shows the new state directly.
                updateGreet(bean.greed)
                if (bean.greed == 0) {
                    lifeOwner.addLiveData("relations", UserModelRepositoryGlue.forCurrentUser().getRelations(userId, lifeOwner) {
                        if (it != null && it.relation.targetId == userId && it.relation.greet != bean.greed) {
                            bean.greed = it.relation.greet
                            updateGreet(bean.greed)
                        }
                    })
                }
            }

            private fun updateGreet(status: Int) {
                // A status of 1 shows the chat style with GreetClickListener. Any other value
                // shows the tease style through the tease extension with TeaseClickHandler.
                if (status == 1) {
                    teaseIcon.setImageResource(R.mipmap.icon_timeline_chat)
                    teaseText.text = "私聊"
                    tease.setBackgroundResource(R.drawable.bg_timeline_chat)
                    tease.setOnClickListener(GreetClickListener(this))
                } else {
                    teaseIcon.setImageResource(R.mipmap.icon_timeline_tease)
                    teaseText.text = "搭讪"
                    tease.setBackgroundResource(R.drawable.bg_timeline_tease)
                    tease.tease(userId, action = TeaseClickHandler(this))
                }
            }

            private fun updateUser(user: UserModel) {
                avatar.avatar(user.portrait, user.gender)
                // Control characters are removed from the nickname before ellipsizeWith(12)
                // shortens it.
                name.text = removeControlChars(user.nick).ellipsizeWith(12)
                val birth = user.birth
                // The age is computed only when birth has at least 10 characters; otherwise the
                // text is fixed at "18".
                age.text = if (birth.isNotBlank() && birth.length >= 10) {
                    BirthdayUtils.getAge(BirthdayUtils.parseBirthday(birth)).toString()
                } else "18"
                // Only gender 1 gets the male style; every other value, including unknown ones,
                // gets the female style.
                if (user.gender != 1) {
                    genderAndAge.setBackgroundResource(R.drawable.bg_timeline_age_female)
                    gender.setImageResource(R.drawable.icon_timeline_female)
                } else {
                    genderAndAge.setBackgroundResource(R.drawable.bg_timeline_age_male)
                    gender.setImageResource(R.drawable.icon_timeline_male)
                }
            }

            /**
             * An icon span on a single space, using the liked icon when likeStatus is 1.
             * transparent sets the icon's alpha to 0, which hides it while keeping its width. The
             * count is shown when it is above 0, and a fixed word otherwise.
             */
            fun updateLikeStatus(bean: TimelinePostBean, transparent: Boolean = false) {
                val builder = SpannableStringBuilder()
                builder.append(" ", IconImageSpan(requireContext(), if (bean.likeStatus == 1) R.mipmap.icon_timeline_liked else R.mipmap.icon_timeline_like).also {
                    it.drawable.alpha = if (transparent) 0 else 255
                }, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(" ${if (bean.likeCount > 0) bean.likeCount else "点赞"} ")
                like.text = builder
            }

            /**
             * Same layout as the like label: icon span, then the count or, at 0, a fixed word.
             */
            fun updateCommentStatus(bean: TimelinePostBean) {
                val builder = SpannableStringBuilder()
                builder.append(" ", IconImageSpan(requireContext(), R.mipmap.icon_timeline_comment), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(" ${if (bean.commentCount > 0) bean.commentCount else "评论"}")
                comment.text = builder
            }
        }

        /**
         * Grid adapter for the padded image list. size is the side of each cell in pixels, and
         * call is kept on the adapter for its click listener.
         */
        inner class MultipleAdapt(val list: List<String>, val size: Int, val call: (position: Int) -> Unit): BaseAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(position: Int): String {
                return list[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reused cells already carry the size set when they were inflated, so it is
                // applied only to new ones.
                @Suppress("NAME_SHADOWING") val convertView =
                    convertView ?: LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_timeline_cover, parent, false).apply {
                            layoutParams.height = size
                            layoutParams.width = size
                        }
                convertView.findViewById<SafetySimpleDraweeView>(R.id.cover).apply {
                    val url = getItem(position)
                    if (url.isBlank()) {
                        setImageResource(R.color.place_holder_img)
                    } else {
                        setImageURI(url)
                    }
                    // Re-set on every call because a reused cell may now stand for a different
                    // position.
                    setOnClickListener(MultipleAdaptClickListener(this@MultipleAdapt, position))
                }
                return convertView
            }
        }
    }

    /**
     * Pages are created once, kept in tabLayout and reattached on demand.
     */
    inner class TimelineViewAdapter: PagerAdapter() {
        val fragment get() = this@TimelineFragment
        /**
         * Each page is built by createTab, which also wires its listeners.
         */
        val tabLayout: Array<ViewGroup> by lazy {
            Array(tabTitles.size) {
                createTab(it)
            }
        }
        /**
         * getRecyclerView also assigns each list its adapter and layout manager, so the first read
         * of this array wires every list.
         */
        val recyclerViews: Array<RecyclerView> by lazy {
            Array(tabTitles.size) {
                getRecyclerView(it)
            }
        }
        /**
         * Index 0 is recommendAdapter. Index 1 is followAdapter with a FollowLoadAction bound to
         * page 1's refresh view. Any other index throws.
         */
        val adapters: Array<TimelineAdapter> by lazy {
            Array(tabTitles.size) {
                when (it) {
                    0 -> recommendAdapter
                    1 -> followAdapter.apply { loadMoreCallback = FollowLoadAction(getRefreshView(1), this@TimelineViewAdapter) }
                    else -> error("illegal index $it")
                }
            }
        }

        @SuppressLint("InflateParams")
        internal fun createTab(index: Int): ViewGroup {
            // Inflated without a parent so it is not attached yet; instantiateItem adds it to the
            // pager.
            val item = LayoutInflater.from(requireContext()).inflate(R.layout.view_timeline_pager_item, null) as ViewGroup
            val smartRefreshLayout = item.findViewById<SmartRefreshLayout>(R.id.timelineSmartRefreshLayout)
            val postList = item.findViewById<RecyclerView>(R.id.postList)
            val errorView = item.findViewById<ErrorView>(R.id.error)
            val emptyView = item.findViewById<SoulMatchListEmptyView>(R.id.emptyView)
            val toTop = item.findViewById<View>(R.id.toTop)
            // The two tabs get different refresh listeners, and the follow tab's also gets the
            // empty view. Other indexes get none.
            when (index) {
                0 -> {
                    smartRefreshLayout.setOnRefreshListener(TabRefreshListener(item, smartRefreshLayout, errorView, postList, this@TimelineViewAdapter, index))
                }
                1 -> {
                    smartRefreshLayout.setOnRefreshListener(TabFollowRefreshListener(item, smartRefreshLayout, emptyView, errorView, postList, this@TimelineViewAdapter, index))
                }
            }
            // The error view's retry button goes through RefreshClickListener with this page's
            // refresh layout.
            errorView.findViewById<View>(R.id.errorRetry).setOnClickListener(RefreshClickListener(smartRefreshLayout))
            toTop.setOnClickListener(ToTopClickListener(postList, toTop))
            // The scroll listener gets the to-top button along with the page and the refresh
            // layout.
            postList.addOnScrollListener(TimelineScrollListener(item, smartRefreshLayout, toTop, this@TimelineViewAdapter, index))
            return item
        }

        internal fun getRecyclerView(index: Int) =
            tabLayout[index].findViewById<RecyclerView>(R.id.postList).apply {
                adapter = adapters[index]
                // Inside apply, adapter is the RecyclerView's property that was just assigned.
                layoutManager = (adapter as TimelineAdapter).layoutManager
            }

        fun getRefreshView(index: Int): SmartRefreshLayout {
            // The first call builds all pages through tabLayout; later calls look the view up
            // again each time.
            return tabLayout[index].findViewById(R.id.timelineSmartRefreshLayout)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): ViewGroup {
            val item = tabLayout[position]
            (item.parent as? ViewGroup)?.removeView(item)
            container.addView(item)
            return item
        }

        override fun getCount(): Int {
            // Fixed at 2, matching the two entries in tabTitles and the two cases in adapters.
            return 2
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // instantiateItem returns the page view itself, so an identity check identifies it.
            return view === any
        }
    }

    /**
     * Custom tab view holding a title and a red point; selection enlarges and darkens the title.
     */
    class TimelineTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ): ConstraintLayout(context, attrs, defStyleAttr) {
        /**
         * Fixed tab width of 51dp.
         */
        private var requiredWidth = dpToPx(51)
        private val textView: TextView
        private val redPoint: ImageView

        init {
            @Suppress("LeakingThis")
            layoutParams = LinearLayout.LayoutParams(requiredWidth, LinearLayout.LayoutParams.MATCH_PARENT).also {
                it.marginEnd = dpToPx(20)
                it.bottomMargin = dpToPx(5)
            }
            View.inflate(context, R.layout.view_timeline_tab, this)
            textView = findViewById(R.id.timelineTabText)
            redPoint = findViewById(R.id.timelineTabRedPoint)
            // Hidden at first; INVISIBLE keeps its space so the tab does not shift when it
            // appears.
            redPoint.visibility = View.INVISIBLE
        }

        fun setText(text: String) {
            textView.text = text
        }

        override fun drawableStateChanged() {
            super.drawableStateChanged()
            // Runs on every drawable-state change, including selection. Selected tabs get 22sp
            // text in the 100 colour, and others get 18sp in the 72 colour. The colour is set as a
            // side effect inside the if-expression that yields the size.
            textView.textSize = if (isSelected) {
                textView.setTextColor(resources.getColor(color.inke_color_100))
                22f
            } else {
                textView.setTextColor(resources.getColor(color.inke_color_72))
                18f
            }
        }

        fun showRedPoint(isShow: Boolean) {
            // Called from initNotify with HomeViewModel.postFollow.
            redPoint.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        }
    }
}
