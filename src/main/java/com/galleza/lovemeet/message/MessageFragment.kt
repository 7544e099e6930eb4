/*
 * Shows the message screen: a pull-to-refresh list of conversations with a banner header, a
 * notification-permission hint, a friend-list entry with a red dot, and a user search dialog. The
 * list data comes from the LiveData returned by ImCenter.loadConversations, and ChatListAdapter
 * renders it through an AsyncListDiffer. onViewCreated wires the views first and only then starts
 * the conversation, banner and unread observers, because those callbacks use the lateinit views. A
 * ticker coroutine refreshes the family conversation every five seconds while the screen is
 * resumed, and less often when it is not. The fragment's lifecycleScope carries both that loop and
 * each row's binding work, so both stop when the fragment is destroyed.
 */
package com.galleza.lovemeet.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import app.report.IHomeView
import com.galleza.lovemeet.ImCenter
import com.galleza.lovemeet.ImComponent
import com.galleza.lovemeet.R
import com.galleza.lovemeet.action.updateFamilyConversation
import app.user.api.SysAwardApi
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.base.BaseFragment
import com.galleza.lovemeet.bean.BannerContent
import com.galleza.lovemeet.bean.ConversationBean
import com.galleza.lovemeet.bean.ConversationContactType
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.FriendListActivity
import com.galleza.lovemeet.getJsonProperty
import com.galleza.lovemeet.lifecycle.RecyclerViewViewHolderLifeOwner
import com.galleza.lovemeet.makeLogMsg
import push.component.PushTrackers
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.search.SearchUserDialog
import app.user.data.SocialRepository
import com.galleza.lovemeet.util.ConversationDateFormatter
import com.galleza.lovemeet.util.getStatusBarHeight
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.onLongClick
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.HomeBannerView
import com.galleza.lovemeet.viewmodel.BannerViewModel
import com.galleza.lovemeet.viewmodel.HomeViewModel
import com.cynorex.message.entity.ConversationEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.logger.Logger

/**
 * 消息列表Fragment
 */
class MessageFragment : BaseFragment(), IHomeView {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The top padding is set to the status bar height so content starts below a transparent
        // status bar, while the other paddings from the layout are kept.
        val rootView = inflater.inflate(R.layout.fragment_message, container, false)

        //支持透明状态栏，顶部留出状态栏高度
        rootView.setPadding(rootView.paddingLeft, rootView.getStatusBarHeight(), rootView.paddingRight, rootView.paddingBottom)

        return rootView
    }

    /**
     * Assigned in initTitleBar; updateFans needs it, so the unread observers must be registered
     * after the title bar is set up.
     */
    private lateinit var mFansRedDot: View

    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Scoped to the hosting activity, so the friendUnread value is shared with it;
     * NewInstanceFactory can only build view models with no-argument constructors.
     */
    private val parentViewModel by activityViewModels<HomeViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val bannerViewModel by viewModels<BannerViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * The adapter and its header layout live as long as the fragment, not its view, so they
     * outlast a view recreation.
     */
    val listAdapter = ChatListAdapter()
    val formatter = ConversationDateFormatter
    var isRefresh: Boolean = false
    private var search: SearchUserDialog? = null
    /**
     * Kept so a new ticker can cancel the previous one and onDestroy can stop the polling loop.
     */
    private var familyMessageTicker: ReceiveChannel<Unit>? = null
    /**
     * Counts consecutive ticks on which the family conversation was not updated; the IO loop
     * changes it and onResume resets it.
     */
    private var familyTickerCount: Int = 0
    /**
     * Built once per fragment; because it outlives the view, initRecyclerView checks its parent
     * before adding it again.
     */
    private val bannerHeaderView: HomeBannerView by lazy {
        HomeBannerView(context).apply {
            type = "news"
            ratio = 4.6F
            setData(mutableListOf())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the channel makes the pending receive in the family loop throw, which ends
        // the loop.
        familyMessageTicker?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        search?.dismissAllowingStateLoss()
        // Detaching the adapter stops the fragment-scoped adapter from holding on to the destroyed
        // RecyclerView.
        mRecyclerView.adapter = null
    }

    override fun onResume() {
        super.onResume()
        // onResume can run without a view, so the view-dependent work is guarded here.
        if (view != null) {
            val view: View = requireView()
            initNotifyHints(view)

            // An empty list is left to onPresent, which runs a full refresh instead of this silent
            // one.
            if (listAdapter.itemCount > 0) {
                ImCenter.refreshConversations { }
            }

            // Resetting the count gives a background poll a fresh three-tick wait after the screen
            // was last shown.
            familyTickerCount = 0
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: the title bar and refresh layout set the lateinit fields that the
        // observers in initConversation use.
        initTitleBar(view)

        registerObserver()

        initRefreshLayout(view)
        initRecyclerView(view)
        initNotifyHints(view)
        initConversation()
    }

    private fun registerObserver() {
        bannerViewModel.bannerData.observe(viewLifecycleOwner) {
            refreshBanner(it)
        }
    }

    private fun initRefreshLayout(view: View) {
        mRefreshLayout = view.findViewById(R.id.message_smartrefreshlayout)
        mRefreshLayout.setOnRefreshListener { onRefresh(mRefreshLayout) }
    }

    private fun initTitleBar(view: View) {
        val addFriend = view.findViewById<ImageView>(R.id.message_friend)
        addFriend.onClick { FriendListActivity.Builder(requireActivity()).start() }
        mFansRedDot = view.findViewById(R.id.message_friend_reddot)
        view.findViewById<ImageView>(R.id.message_search).onClick {
            search = SearchUserDialog(requireActivity() as BaseActivity).apply { show() }
        }
    }

    private fun checkSelfFamily() {
        reqLifecycleOwner(service = FamilyService::class.java, block = { it.getSelfFamily() }, success = CheckSelfFamilyCallback, onError = { })
    }

    private fun refreshBanner(data: MutableList<BannerContent>?) {
        bannerHeaderView.setData(data)
    }

    /**
     * autoRefresh puts the layout into its refreshing state, which calls the listener set in
     * initRefreshLayout, and that listener runs the private onRefresh.
     */
    override fun onRefresh() {
        isRefresh = true
        mRefreshLayout.autoRefresh()
    }

    /**
     * Called by the home container when this page is shown; without a view there is nothing to
     * refresh, so it returns early.
     */
    override fun onPresent() {
        if (view == null) {
            return
        }

        reqLifecycleOwner(service = SysAwardApi::class.java, block = { it.fetchSysAward() }, onError = { })

        //列表为空时立刻刷新一下，保证发送的消息能展示到会话列表中
        if (listAdapter.itemCount <= 0) {
            onRefresh(mRefreshLayout)
        }
        ImComponent.requestStrangers()

        checkSelfFamily()
    }

    /**
     * The layout argument is not used; ImCenter's callback ends the spinner on mRefreshLayout with
     * no delay. The list scrolls to the top only when it has items, so a refresh shows the newest
     * conversations.
     */
    private fun onRefresh(layout: RefreshLayout) {
        ImCenter.refreshConversations { mRefreshLayout.finishRefresh(0) }
        val old: Int = listAdapter.itemCount
        Logger.info(("MessageFragment scroll before refresh: " + old + ", " + requireView().findViewById<RecyclerView>(R.id.message_recyclerview).scrollState).makeLogMsg())
        if (old > 0) {
            requireView().findViewById<RecyclerView>(R.id.message_recyclerview).smoothScrollToPosition(0)
        }

        bannerViewModel.loadBannerData(7)
    }

    /**
     * Runs on each resume, so the hint reappears after the user turns notifications off and
     * disappears once they are on again.
     */
    private fun initNotifyHints(view: View) {
        if (!PushTrackers.isNotifyEnabled()) {
            view.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.VISIBLE
            // Tapping the hint opens the system notification settings and hides the hint right
            // away, without waiting for the result.
            view.findViewById<LinearLayout>(R.id.notification_hints).onClick {
                PushTrackers.openNotificationSettings(requireActivity())
                view.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            }
            view.findViewById<ImageView>(R.id.notification_hints_hide).onClick {
                view.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            }
        } else {
            view.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }
    }

    private fun initRecyclerView(view: View) {
        mRecyclerView = view.findViewById(R.id.message_recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(requireActivity())
        mRecyclerView.adapter = listAdapter
        // After a view recreation the banner is still inside the old headerLayout, and adding a
        // view that already has a parent throws, so it is added only once.
        if (bannerHeaderView.parent == null) listAdapter.addHeaderView(bannerHeaderView)
    }

    private fun initConversation() {
        bannerViewModel.loadBannerData(7)
        // The completion callback ends the pull-to-refresh spinner; the returned LiveData is
        // observed only for as long as the view lives.
        ImCenter.loadConversations {
            mRefreshLayout.finishRefresh(0)
        }.observe(viewLifecycleOwner, ConversationObserver(this))
        familyConversation()
        // Both the friend unread count and the social unread count drive the same red dot, so
        // whichever emits last decides its visibility.
        parentViewModel.friendUnread.observe(viewLifecycleOwner, Observer<Int> { updateFans(it) })
        SocialRepository.unreadCount().observe(viewLifecycleOwner, Observer<Int> { updateFans(it) })
    }

    private fun familyConversation() {
        familyMessageTicker?.cancel()
        // The ticker emits every 5000 ms with no initial delay, so its first tick is ready at
        // once.
        val tickerChannel = ticker(5000, 0)
        familyMessageTicker = tickerChannel

        lifecycleScope.launch(Dispatchers.IO) {
            // The immediate first tick is consumed without work because updateFamilyConversation
            // is called directly after the launch.
            tickerChannel.receive()
            while (true) {
                val self = UserModelRepositoryGlue.forCurrentUser().getUser()
                // A missing user maps to -1, and any id of 0 or more counts as having a family.
                val myFamilyId = self?.myFamilyId ?: -1
                val hasClan = myFamilyId > -1
                // 页面可见或已跳过3次时，有家族的用户更新家族会话
                if ((lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) || familyTickerCount == 3) && hasClan) {
                    updateFamilyConversation()
                    familyTickerCount = 0
                } else {
                    familyTickerCount++
                }

                tickerChannel.receive()
            }
        }
        updateFamilyConversation()
    }

    private fun updateFans(count: Int) {
        // Any count of zero or less hides the dot; for example, 3 shows it and 0 hides it.
        if (count <= 0) {
            mFansRedDot.visibility = View.GONE
        } else {
            mFansRedDot.visibility = View.VISIBLE
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        // Calls IHomeView's default onVisibleChange explicitly, then starts the banner's auto-play
        // only while the page is visible, so it does not run off screen.
        super<IHomeView>.onVisibleChange(visible)
        if (visible) {
            bannerHeaderView.startAutoPlay()
        } else {
            bannerHeaderView.stopAutoPlay()
        }
    }

    /**
     * Inner class, so rows can reach the fragment's lifecycleScope and formatter; conversation
     * items live in mDiffer and the header lives in headerLayout.
     */
    inner class ChatListAdapter : RecyclerView.Adapter<MessageViewHolder>(){
        internal val fragment get() = this@MessageFragment
        val TYPE_HEADER = -1 //说明是带有Header的
        val TYPE_CHAT_ITEM = 1 //普通会话条目
        var headerLayout: LinearLayout? = null
        /**
         * Rows are matched by conversation id and redrawn only when the entities are not equal, so
         * a submit updates only the rows that changed.
         */
        val mDiffer = AsyncListDiffer(
                this@ChatListAdapter,
                object : DiffUtil.ItemCallback<ConversationEntity>() {
                    override fun areItemsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                        return oldItem.id == newItem.id
                    }

                    override fun areContentsTheSame(oldItem: ConversationEntity, newItem: ConversationEntity): Boolean {
                        return oldItem == newItem
                    }
                })

        internal val stickMessage = AppContext.getString(R.string.stick_message)
        internal val unStickMessage = AppContext.getString(R.string.unstick_message)
        internal val deleteMessage = AppContext.getString(R.string.delete_message)
        internal val readAllMessage = AppContext.getString(R.string.read_all)
        internal val deleteAllMessage = AppContext.getString(R.string.delete_all_msgs)

        override fun getItemCount(): Int {
            // The count comes only from the diffed conversation list.
            return mDiffer.currentList.size
        }

        override fun getItemViewType(position: Int): Int {
            // Position 0 is reported as the header whenever a header layout exists.
            if(position == 0&& this.headerLayout!=null){
                return TYPE_HEADER
            }
            // Other rows take their view type from the contact_type field in the entity's raw
            // JSON; a missing or non-numeric value falls back to TYPE_CHAT_ITEM.
            val rawString = mDiffer.currentList[position].rawString
            var type = TYPE_CHAT_ITEM
            try {
                val contactType = getJsonProperty(rawString, "contact_type")
                if (contactType != null) {
                    type = contactType.toInt()
                }
            } catch (e: NumberFormatException) {
            }
            return type
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            return if (viewType == ConversationContactType.FAMILY.value) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list_family, parent, false)
                FamilyChatViewHolder(view)
            } else if(viewType == TYPE_HEADER){
                // Every header row wraps the same shared headerLayout instead of inflating a new
                // view.
                HeaderViewHolder(headerLayout as View)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false)
                // The bean is null until the row's background binding finishes, so a long press
                // before then does nothing.
                ChatListViewHolder(view) { bean, position ->
                    if (bean != null) {
                        itemLongClick(bean, position)
                    }
                }
            }
        }

        fun addHeaderView(header:View):Int{
           return  addHeaderView(header,-1)
        }
        /**
         * Creates the vertical header container on first use. An index out of range appends the
         * view: with two children, -1 becomes 2. Returns the index used, or -1 when header is
         * null.
         */
        fun addHeaderView(header:View?,index:Int):Int{
            var index = index
            if(header==null){
                return -1
            }
            if(headerLayout == null){
                headerLayout = LinearLayout(header.context)
                headerLayout!!.orientation = LinearLayout.VERTICAL
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                params.topMargin = 1
                headerLayout!!.layoutParams = params
            }

            var count = headerLayout!!.childCount
            if(index <0 || index >count){
                index = count
            }
            headerLayout!!.addView(header,index)
            // Only adding the first child creates the header row; later headers go inside that row
            // and need no adapter notification.
            if(headerLayout!!.childCount == 1){
                notifyItemInserted(0)
            }
            return index
        }

        fun submitList(list: MutableList<ConversationEntity>) {
            // AsyncListDiffer computes the diff off the main thread and then applies the item
            // changes to this adapter.
            mDiffer.submitList(list)
        }

        internal fun itemLongClick(bean: ConversationBean, position: Int) {
            val titles: MutableList<CharSequence> = ArrayList()
            // Official contacts get no stick option, and a conversation whose stick is 1 is
            // offered unstick instead of stick.
            if (!bean.contactUser.isOfficial) titles.add(if (bean.stick == 1) unStickMessage else stickMessage)
            titles.add(deleteMessage)
            titles.add(readAllMessage)
            titles.add(deleteAllMessage)
            IkBottomSheetDialog.MenuTitleBuilder(this@MessageFragment.requireActivity())
                    .setItems(titles, ChatListItemClickListener(this, ArrayList(titles), bean, position))
                    .setNegativeButton(this@MessageFragment.resources.getString(R.string.cancel), null)
                    .create()
                    .show()
        }
        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            // Rows that are not attached yet are skipped here and bound when
            // onViewAttachedToWindow runs.
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: MessageViewHolder) {
            // adapterPosition is -1 for a row that has no position, so the range check avoids
            // reading outside currentList.
            if(holder.adapterPosition >= 0 && holder.adapterPosition < getItemCount()) {
                when (holder) {
                    is FamilyChatViewHolder -> holder.bindData(mDiffer.currentList[holder.adapterPosition])
                    is ChatListViewHolder -> holder.bindData(mDiffer.currentList[holder.adapterPosition])
                }
            }
        }
    }

    abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ChatListViewHolder(
            itemView: View,
            longClickListener: (conversationBean: ConversationBean?, position: Int) -> Unit
    ) : MessageViewHolder(itemView) {

        /**
         * Gives each row its own lifecycle owner, which the view binder receives along with the
         * row's views.
         */
        private val lifeOwner = RecyclerViewViewHolderLifeOwner(itemView)

        init {
            itemView.onLongClick { longClickListener(conversationBean, adapterPosition) }
            itemView.setOnClickListener(ChatListViewHolderClickListener(this, itemView))
        }

        internal val fragment get() = this@MessageFragment
        internal var userId: Int = 0
        private var nick : String? = null
        var conversationBean : ConversationBean? = null
        /**
         * Holds the row's running conversion so that a rebind can cancel it.
         */
        private var bindJob: Job? = null

        fun bindData(conversationEntity: ConversationEntity) {
            // Converting the entity runs off the main thread. The fields and the view update are
            // set back on Main.
            bindJob?.cancel()
            bindJob = lifecycleScope.launch(Dispatchers.IO) {
                val bean = ConversationBean.from(conversationEntity)
                withContext(Dispatchers.Main) {
                    conversationBean = bean
                    userId = bean.contactUser.id
                    nick = bean.contactUser.nick
                    ConversationViewBinder.bind(itemView, bean, formatter, lifeOwner)
                }
            }
        }
    }

    inner class FamilyChatViewHolder(itemView: View) : MessageViewHolder(itemView) {
        fun bindData(conversationEntity: ConversationEntity) {
            // The family row passes its binding to bindFamilyChatData on the fragment's
            // lifecycleScope.
            lifecycleScope.bindFamilyChatData(this@MessageFragment, this, conversationEntity)
        }
    }

    /**
     * Holds the shared headerLayout that onCreateViewHolder passes in for TYPE_HEADER rows.
     */
    inner class HeaderViewHolder(heaLayout: View):MessageViewHolder(heaLayout)

    companion object
}
