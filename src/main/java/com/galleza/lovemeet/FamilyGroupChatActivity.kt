/*
 * Runs a family group chat screen. onCreate reads the family id and chat info from the intent,
 * hands them to the view model and defers all widget setup to alreadyInflateUI. View-model
 * LiveData then drives the screen: the messages list feeds the adapter, gift messages go to the
 * bubble and possibly the gift player, and the mute flag enables or disables the input row.
 * Mentions are inserted into the text box as BlockText spans, and sendText turns them into
 * RefsData ranges. Each resume re-checks family membership, and the gift presenters are cleared,
 * stopped and released on pause, stop and destroy.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.lovemeet.adapter.GroupChatAdapter
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.bean.GroupChatTextContent
import com.galleza.lovemeet.bean.RefsData
import app.chatgroup.api.FamilyService
import com.galleza.lovemeet.family.red_package.RedPackageOpenDialog
import com.galleza.lovemeet.http.GroupChatInfo
import com.galleza.lovemeet.impl.GroupChatProvider
import com.galleza.lovemeet.impl.RedPackageShowDetailProvider
import com.galleza.lovemeet.link.LinkAlertManager
import app.ui.banner.LinkEventInfoPresenter
import com.galleza.lovemeet.model.FamilyGroupChatViewModel
import com.galleza.lovemeet.model.GroupGiftConfigViewModel
import com.galleza.lovemeet.presenter.PGiftPlay
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.util.formatSeconds
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.toLogString
import com.galleza.lovemeet.view.EmojiconView
import com.galleza.lovemeet.view.FamilyGroupChatMemberListDialog
import com.galleza.lovemeet.view.GiftWallTopView
import com.galleza.lovemeet.view.MessageImageView
import com.cynorex.network.RetrofitManager
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import sdk.core.common.ui.screen.ScreenUtil as StatusBarHelper
import lib.common.core.ui.widget.toast.ToastUtil as ToastHelper
import lib.base.common.core.utils.AppContext
import com.quavatro.ingkee.common.plugin.model.UserModel
import app.storage.StoragePaths
import app.report.ShareItem
import app.emulator.DialogUtil
import app.emulator.SecretUtil
import com.quavatro.ingkee.logger.Logger
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_family_group_chat.*
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as GroupChatProvider through getLiveId and as RedPackageShowDetailProvider through
 * showRedPackageDetail, both backed by the view model's state.
 */
class FamilyGroupChatActivity : BaseActivity(), GroupChatProvider, RedPackageShowDetailProvider {

    private val adapter = GroupChatAdapter()
    val viewModel: FamilyGroupChatViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    private val giftConfigViewModel: GroupGiftConfigViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    internal var pGiftWall: PGiftWall? = null
    private var pGiftPlay: PGiftPlay? = null
    private val layoutManager = SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    private var pEventInfo: LinkEventInfoPresenter? = null
    /**
     * Local copy of the last mute value applied, so the observer in initKeyboard can skip
     * emissions that would not change the layout.
     */
    private var forbid = false
    /**
     * Cleared after the first non-empty message list, so only that first load jumps to the bottom
     * and later updates keep the user's scroll position.
     */
    private var messageFirstLoad = true

    /**
     * Hides the panel and keyboard first, then waits 100 ms on the main thread before toggling
     * controls. It reads forbid after the delay, so the newest value wins. Muting also empties the
     * text box, and unmuting does not restore that text.
     */
    private fun changeForbidLayout() {
        hidePanelAndKeyboard()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            if (forbid) {
                groupChatAlbum.isEnabled = false
                groupChatEmoji.isEnabled = false
                groupChatForbid.visibility = View.VISIBLE
                groupChatText.setText("")
                groupChatSubmit.isEnabled = false
            } else {
                groupChatAlbum.isEnabled = true
                groupChatEmoji.isEnabled = true
                groupChatForbid.visibility = View.INVISIBLE
                groupChatSubmit.isEnabled = true
            }
        }
    }

    /**
     * Collects image messages in list order, or an empty list when the LiveData has no value yet.
     * The photo viewer uses this order and index.
     */
    private fun getImages(): List<GroupChatBean> {
        return viewModel.messages.value?.filter {
            it.isImage
        } ?: listOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_group_chat)
        // A zero-width spacer as tall as the status bar keeps the content below it, because
        // isStatusBarColorTransparent returns true.
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))

        // A missing extra leaves familyId at -1. With no chat info, liveId and the other fields
        // keep the view model's defaults and reqInfo is never called.
        viewModel.familyId = intent.getIntExtra(FAMILY_ID, -1)
        val info = intent.getParcelableExtra<GroupChatInfo>(CHAT_INFO)
        if (info != null) {
            viewModel.liveId = info.liveId
            viewModel.familyName = info.title
            viewModel.slotId = info.slot
            viewModel.first = info.first
            viewModel.interval = info.sendInterval
            viewModel.reqInfo()
            groupChatName.text = info.title.ellipsizeWith()
        }

        // Posting to the decor view runs the heavy setup on a later pass of the main looper, after
        // setContentView has returned.
        window.decorView.post {
            alreadyInflateUI()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pGiftPlay?.release()
        pEventInfo?.destroy()
    }

    override fun onPause() {
        super.onPause()
        pGiftPlay?.cleanQueue()
    }

    override fun onResume() {
        super.onResume()
        // the user is dropped out of the chat when no longer a member of this family
        reqLifecycleOwner(FamilyService::class.java, {
            it.checkChatGroup(viewModel.liveId)
        }, {
            // The user may stay only when the response carries a family whose fid equals the
            // current liveId. Null data, a null family or a different fid all show the toast and
            // finish.
            if (it.data != null && it.data!!.family != null && viewModel.liveId == it.data!!.family!!.fid) {
                return@reqLifecycleOwner
            }
            ToastHelper.show("您已不是家族成员或家族已解散")
            finish()
        })
    }

    override fun onStop() {
        super.onStop()
        pGiftPlay?.stopPlay()
    }

    private fun alreadyInflateUI() {
        // The posted runnable can run after the activity has started finishing, so setup is
        // skipped in that case.
        if (!isFinishing && !isDestroyed) {
            initBar()
            initGift()
            initRecyclerView()
            initKeyboard()
            initWidget()
            makeEventInfo()
            this@FamilyGroupChatActivity.activityEntryView.init(this, true)
            // keeps the extra views above the highest of the bottom bar, the input panel and the gift wall
            messageContainer.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
                if (bottom > 0) {
                    // Example: bottom 2000, bottom bar top 1850, input panel visible with top
                    // 1500, gift wall hidden so gh = 2000. Then top = 1500 and the extra views get
                    // a bottom margin of 500.
                    val bh = groupChatBottomLayout.top
                    val sh = if (groupChatSoftInputLayout.visibility == View.VISIBLE) groupChatSoftInputLayout.top else bottom
                    val gh = if (chatListGiftWallView.visibility == View.VISIBLE) chatListGiftWallView.findViewById<View>(R.id.giftWallEmptyTop).top else bottom
                    val top = min(bh, min(sh, gh))
                    val flp = (extraViewContainer.layoutParams as FrameLayout.LayoutParams)
                    // Assigning layoutParams requests a new layout, which fires this listener
                    // again. Writing only on change stops a layout loop.
                    if (flp.bottomMargin != bottom - top) {
                        flp.bottomMargin = bottom - top
                        extraViewContainer.layoutParams = flp
                    }

                    // Auto-scrolls to the last item only when the list can still scroll down, is
                    // idle, and the user is using the input (emoji panel selected or text
                    // focused). It does not pull a reader who is browsing back to the end.
                    if (bottom > 0 && groupChatContent.canScrollVertically(1)) {
                        var scrollAction = groupChatContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                        scrollAction = scrollAction && (groupChatEmoji.isSelected || groupChatText.isFocused)
                        val count = adapter.itemCount
                        if (scrollAction && count > 0) {
                            groupChatContent.smoothScrollToPosition(count - 1)
                        }
                    }
                }
            }

            lifecycleScope.launch {
                // Falls back to 520 when the config result is null. Until this coroutine finishes,
                // the field's own 520 default applies.
                playGiftMinimalGold = giftConfigViewModel.getGroupGiftConfig().await()?.minGoldForPlay ?: 520
            }
        }
    }

    /**
     * Clears the emoji button's selected state before hiding, so the toggle in initWidget shows
     * the panel on the next tap. Exceptions from the panel library are swallowed.
     */
    internal fun hidePanelAndKeyboard() {
        groupChatEmoji.isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(groupChatSoftInputLayout)
        } catch (e: Exception) {
        }
    }

    private fun initBar() {
        back.onClick {
            finish()
        }
    }

    /**
     * Gold threshold below which a gift between two other users is not animated, see
     * playGiftOrNot.
     */
    private var playGiftMinimalGold = 520

    private fun initGift() {
        //初始化礼物
        GiftResourceManager.reqGiftWallList()

        pGiftPlay = PGiftPlay(messageSpineView)
        // The first callback stamps the current liveId onto the object it receives. When the gift
        // wall's visibility changes, giftDisplayChange re-lays out messageContainer so the layout
        // listener recomputes the extra views' margin.
        pGiftWall = object : PGiftWall(30000, chatListGiftWallView, chatListGiftWallView, {
            it.liveId = viewModel.liveId.toString()
        }, {

        }) {
            override fun giftDisplayChange(needShow: Boolean) {
                this@FamilyGroupChatActivity.messageContainer.requestLayout()
            }
        }

        chatListGiftWallView.setPGiftWall(pGiftWall)
        // Null emissions are ignored. Every other gift message always goes to the bubble, while
        // playGiftOrNot decides whether it also animates.
        viewModel.giftMessage.observe(this, Observer {
            if (it != null) {
                chatListGiftBubble.pushGift(it)
                playGiftOrNot(it)
            }
        })

        chatListGiftBubble.avatarAction = { userId: Int -> UserInfoActivity.Builder(this, userId).start() }
        chatListGiftBubble.contentAction = { msg: GroupChatBean -> giftResendAction(msg) }
        chatListGiftWallView.findViewById<GiftWallTopView>(R.id.giftWallTopView).clickAction = {
            hidePanelAndKeyboard()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initKeyboard() {
        // forbid starts false, so an initial false emission changes nothing and only real
        // transitions call changeForbidLayout.
        viewModel.forbid.observe(this, Observer { isForbid ->
            if (forbid == isForbid) return@Observer
            forbid = isForbid
            changeForbidLayout()
        })

        // Values of -1 or below leave the banner text as it was, so an unmute does not blank it
        // here.
        viewModel.forbidTime.observe(this, Observer { forbidTime ->
            if (forbidTime > -1) {
                groupChatForbid.text = "${forbidTime.formatSeconds()}后解除禁言"
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        groupChatContent.adapter = adapter
        groupChatContent.layoutManager = layoutManager
        // Each key maps to a click handler the adapter looks up. 1 is the avatar action, 4 is
        // content, 8 opens the sender's profile, 32 the receiver's, 2 manages the message, 16
        // mentions the sender and 64 opens a red packet.
        adapter.itemClickListeners.let { array ->
            array.put(1, GroupChatAvatarClickAction(this@FamilyGroupChatActivity))

            array.put(4) {
                Logger.info("GroupChatAdapter.onContentClick():${it.content}".makeLogMsg())
                hidePanelAndKeyboard()
                when (it.type) {
                    GroupChatMessageType.IMAGE.value -> {
                        val imageView = MessageImageView(this)
                        val images = getImages()
                        // indexOf returns -1 when the clicked message is not in the current image
                        // list, and the viewer then opens at the first image.
                        var index = images.indexOf(it)
                        if (index < 0) index = 0
                        val shareItems = arrayListOf<ShareItem>()
                        images.forEach { v ->
                            shareItems.add(ShareItem().also { item ->
                                val imageContent = v.chatContent.imageContent
                                // Uses the remote URL and falls back to the local path when the
                                // URL is blank. Each ShareItem carries the image location in title
                                // and the message id as text in content.
                                var url = imageContent.url
                                if (url.isBlank()) {
                                    url = imageContent.localUrl
                                }
                                item.title = url
                                item.content = v.msgId.toString()
                            })
                        }
                        // The viewer is built per click and attached to the window with the whole
                        // image list, starting at the clicked image.
                        IKPhotoPresent().apply {
                            bind(this@FamilyGroupChatActivity, imageView)
                            setFitsSystemWindows(true)
                            setData(shareItems, index)
                            addToWindow()
                        }
                    }
                    GroupChatMessageType.GIFT.value,
                    GroupChatMessageType.LUCK_GIFT.value -> {
                        giftResendAction(it)
                    }
                }
            }

            array.put(8) {
                UserInfoActivity.Builder(this, it.senderId()).start()
            }
            array.put(32) {
                UserInfoActivity.Builder(this, it.receiverId()).start()
            }
            array.put(2) {
                viewModel.messageStrategy?.manageMessage(it)
            }
            array.put(16) {
                atAction(it.sendUser)
            }
            array.put(64) {
                hidePanelAndKeyboard()
                RedPackClickAction(this)(it)
            }
        }

        // Every emission replaces the adapter's data. Only the first non-empty one scrolls to the
        // end, without animation.
        viewModel.messages.observe(this, Observer {
            adapter.setData(it)
            if (messageFirstLoad && adapter.itemCount > 0) {
                messageFirstLoad = false
                layoutManager.scrollToPosition(adapter.itemCount - 1)
            }
        })
        // Counts below 1 are ignored and never hide the mention badge here. Counts above 99 are
        // capped on screen, for example 150 shows "99+".
        viewModel.atNum.observe(this, Observer {
            if (it < 1) return@Observer
            groupChatAtLayout.visibility = View.VISIBLE
            chatListUnread.text = if (it > 99) "99+" else it.toString()
        })

        groupChatAudit.setOnClickListener(ApplyLayoutClickListener(this))

        groupChatDetail.onClick {
            hidePanelAndKeyboard()
            lifecycleScope.launch { openFamilyDetailWithLoading(this@FamilyGroupChatActivity, it) }
        }

        // Null values are ignored. true shows the pending-application layout and false hides it
        // while keeping its space.
        viewModel.apply.observe(this, Observer {
            if (it != null) {
                groupChatApplyLayout.visibility = if (it) View.VISIBLE else View.INVISIBLE
            }
        })

        // Returns false so the RecyclerView still handles the touch and scrolls, while a
        // finger-down closes the input.
        groupChatContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) hidePanelAndKeyboard()
            false
        }
    }

    private fun initWidget() {
        reqRank()
        groupChatTopCandidate.onClick {
            hidePanelAndKeyboard()
            FamilyGroupChatMemberListDialog(this, viewModel.familyId, null).show()
        }
        groupChatAtLayout.setOnClickListener(AtButtonClickListener(this))
        // Sets the keyboard's action key to send, labelled "发送", and the editor action listener
        // below handles that key.
        groupChatText.imeOptions = EditorInfo.IME_ACTION_SEND
        groupChatText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        // Consumes only the send action, and only through submitIfEnabled so a muted user cannot
        // send. Other actions fall through to the default handling.
        groupChatText.setOnEditorActionListener { v, actionId, event ->
            Logger.info("OnEditorAction(): $actionId".makeLogMsg())
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitIfEnabled()
                return@setOnEditorActionListener true
            }
            false
        }
        // Hardware Enter submits on key-down only, so one press sends once. Both down and up are
        // consumed, so no newline reaches the text.
        groupChatText.setOnKeyListener { v, keyCode, event ->
            Logger.info("OnKeyListener(): $keyCode".makeLogMsg())
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    submitIfEnabled()
                }
                return@setOnKeyListener true
            }
            false
        }
        groupChatText.addTextChangedListener(GroupChatTextWatcher(this))

        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        // submitIfEnabled triggers this listener through performClick, so keyboard, IME and button
        // sends all go through sendText.
        groupChatSubmit.onClick {
            sendText()
        }
        groupChatEmojiView.let {
            it.setOnEmojiconBackspaceClickedListener {
                EmojiconView.deleteBackward(groupChatText)
            }
            it.setOnEmojiconClickedListener { emoji ->
                EmojiconView.insertEmoji(groupChatText, emoji)
            }
        }
        groupChatAlbum.onClick {
            hidePanelAndKeyboard()
        }
        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        // Acts as a toggle. When the panel is showing it hides everything, otherwise it opens the
        // emoji panel in place of the keyboard and marks the button selected.
        groupChatEmoji.onClick {
            if (groupChatEmoji.isSelected) {
                hidePanelAndKeyboard()
            } else {
                KPSwitchConflictUtil.showPanel(groupChatSoftInputLayout)
                groupChatEmoji.isSelected = true
            }
        }
        groupChatRedPackage.setOnClickListener(RedPackageCreateClickListener(this))

        // When the keyboard appears the emoji panel is no longer shown, so the selected state is
        // cleared. Re-laying out the input layout lets the message container's listener update the
        // margin.
        attachKeyboardChange { isShow ->
            KeyboardStatus.onShowChanged(isShow)
            groupChatSoftInputLayout.requestLayout()
            if (isShow) {
                groupChatEmoji.isSelected = false
            }
        }

        groupChatGift.onClick {
            hidePanelAndKeyboard()
        }
    }

    /** Sends as the submit button does, unless it is disabled (muted). */
    private fun submitIfEnabled() {
        if (groupChatSubmit.isEnabled) {
            groupChatSubmit.performClick()
        }
    }

    private fun makeEventInfo() {
    }

    /**
     * Shows only the first member of the rank list. An empty list leaves the avatar as it is, and
     * failures are ignored.
     */
    private fun reqRank() {
        reqLifecycleOwner(FamilyService::class.java, {
            it.getMembersRank(viewModel.liveId)
        }, { result ->
            result.data?.rank?.firstOrNull()?.let { member ->
                groupChatTopCandidateAvatar.avatar(member.portrait, member.gender, true)
            }
        }, fail = {
        })
    }

    /**
     * Mutes only after the user confirms. The positive button calls forbidMember with the sender's
     * id and true, and cancel does nothing.
     */
    internal fun showConfirmForbiddenMemberDialog(bean: GroupChatBean) {
        IkAlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确定要将[" + bean.sendUser.nick + "]进行10分钟的聊天室禁言吗？")
                .setNegativeButton(getString(R.string.family_cancel), null)
                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    viewModel.forbidMember(bean.senderId(), true)
                }
                .create().let {
                    DialogUtil.show(it)
                }
    }

    /**
     * Gifts with a count of zero or less never play. Example with threshold 520: a 300-gold gift
     * between two other users is skipped, but the same gift plays when the current user sent or
     * received it.
     */
    private fun playGiftOrNot(b: GroupChatBean) {
        if (b.chatContent.giftContent.giftNum <= 0) return
        if (!b.isSentBySelf
                && b.receiverId() != UserManager.ins().uid
                && b.chatContent.giftContent.gold < playGiftMinimalGold) return
        pGiftPlay?.giftPlayPush(b.chatContent.giftContent.toGiftBean())
    }

    override fun getLiveId(): Int {
        return viewModel.liveId
    }

    override fun isNeedSoftKeyBoard(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Looks the message up by id in the message strategy. When it is missing, only an error is
     * logged. The dialog's callback redraws the whole list so the packet's new state shows.
     */
    override fun showRedPackageDetail(msgId: Long) {
        val bean = viewModel.messageStrategy?.findMessage(msgId)
        if (bean == null) {
            Logger.error("showRedPackageDetail can not find message messageId: $msgId".makeLogMsg())
            return
        }
        RedPackageOpenDialog.showDetail(this, viewModel.liveId, bean) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The menu index passed to the callback matches the position in the item list. With mute
     * permission there are five items, and index 3 toggles mute and index 4 opens the profile.
     * Without it there are four, and index 3 opens the profile. Reordering the items means
     * changing the matching when branches too.
     */
    internal fun showOtherAvatarClickAction(b: GroupChatBean, forbiddenPermission: Boolean = false, hadForbidden: Boolean = false) {
        if (forbiddenPermission) {
            AppContext.getAppContext().getColor(R.color.text_color_main1).let { color ->
                IkBottomSheetDialog.MenuBuilder(this)
                        .setMenuItems(listOf(
                                IkBottomSheetDialog.MenuItem("给TA送礼", color),
                                IkBottomSheetDialog.MenuItem("@TA", color),
                                IkBottomSheetDialog.MenuItem("私信", color),
                                IkBottomSheetDialog.MenuItem(if (hadForbidden) "解禁" else "禁言", color),
                                IkBottomSheetDialog.MenuItem("查看资料", color))) { d, i ->
                            when (i) {
                                0 -> {
                                    // Opens the gift wall aimed at the message's sender and shows
                                    // that user in the wall's header.
                                    pGiftWall?.showGiftWall(*intArrayOf(b.senderId()))
                                    chatListGiftWallView.setUser(b.sendUser)
                                }

                                1 -> atAction(b.sendUser)

                                2 -> IMMessageListActivity.Launcher(this, b.senderId()).launch()

                                3 -> {
                                    // Unmuting happens right away, while muting first asks for
                                    // confirmation through showConfirmForbiddenMemberDialog.
                                    if (hadForbidden) {
                                        viewModel.forbidMember(b.senderId(), false)
                                    } else {
                                        showConfirmForbiddenMemberDialog(b)
                                    }
                                }

                                4 -> UserInfoActivity.Builder(this, b.senderId()).start()
                            }

                            // Errors from dismissing, for example when the window is already gone,
                            // are swallowed so they cannot crash the menu callback.
                            try {
                                d.dismiss()
                            } catch (e: Exception) {
                            }
                        }
                        .setNegativeButton("返回", color, null)
                        .create().let {
                            DialogUtil.show(it)
                        }
            }
        } else {
            AppContext.getAppContext().getColor(R.color.text_color_main1).let { color ->
                IkBottomSheetDialog.MenuBuilder(this)
                        .setMenuItems(listOf(
                                IkBottomSheetDialog.MenuItem("给TA送礼", color),
                                IkBottomSheetDialog.MenuItem("@TA", color),
                                IkBottomSheetDialog.MenuItem("私信", color),
                                IkBottomSheetDialog.MenuItem("查看资料", color))) { d, i ->
                            when (i) {
                                0 -> {
                                    pGiftWall?.showGiftWall(*intArrayOf(b.senderId()))
                                    chatListGiftWallView.setUser(b.sendUser)
                                }

                                1 -> {
                                    Logger.debug("FamilyGroupChatActivity: @ click msgId: ${b.msgId}".makeLogMsg())
                                    atAction(b.sendUser)
                                }

                                2 -> {
                                    Logger.debug("FamilyGroupChatActivity: messageList click msgId: ${b.msgId}".makeLogMsg())
                                    IMMessageListActivity.Launcher(this, b.senderId()).launch()
                                }

                                3 -> {
                                    Logger.debug("FamilyGroupChatActivity: userInfo click msgId: ${b.msgId}".makeLogMsg())
                                    UserInfoActivity.Builder(this, b.senderId()).start()
                                }
                            }

                            try {
                                d.dismiss()
                            } catch (e: Exception) {
                            }
                        }
                        .setNegativeButton("返回", color, null)
                        .create().let {
                            DialogUtil.show(it)
                        }
            }
        }
    }

    internal fun atAction(model: UserModel) {
        if (viewModel.forbid.value == true) return
        val atTxt = SpannableString("@${model.nick} ")
        atTxt.setSpan(
                BlockText("@${model.nick} ", resources.getColor(R.color.color_FFA24C), model.id),
                0, atTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val start = groupChatText.selectionStart
        val end = groupChatText.selectionEnd
        // A selected range is replaced. Example: "hello" with 1..3 selected becomes "hlo", and the
        // mention is then inserted at 1, giving "h@nick lo".
        if (start != end && start > -1 && end > -1) {
            groupChatText.text.delete(start, end)
        }
        val total = if (groupChatText.text.length <= 0) 0 else groupChatText.text.length
        // Clamps the cursor into 0..length, so a selection of -1 inserts at the start and a stale
        // index past the end appends.
        groupChatText.text.insert(min(max(start, 0), total), atTxt)
        // Opens the keyboard after a 100 ms delay, so the menu or panel that triggered the mention
        // has time to close first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            KPSwitchConflictUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
        }
    }

    /**
     * Closes the input before resending. The resend runs in the activity's lifecycle scope, so it
     * stops if the screen is destroyed.
     */
    private fun giftResendAction(bean: GroupChatBean) {
        hidePanelAndKeyboard()
        lifecycleScope.launch(Dispatchers.Main) {
            giftConfigViewModel.resendGift(viewModel.liveId, bean)
        }
    }


    /**
     * Draws a fixed string in its own color in place of the characters it covers, and reports its
     * width from that string. extra carries the mentioned user's id for sendText.
     */
    class BlockText(private val blockText: String, private val color: Int, val extra: Any) : ReplacementSpan() {

        override fun draw(
                canvas: Canvas,
                text: CharSequence?,
                start: Int,
                end: Int,
                x: Float,
                top: Int,
                y: Int,
                bottom: Int,
                paint: Paint
        ) {
            // The shared paint's color is restored after drawing, so text after the mention keeps
            // its normal color.
            val oldColor = paint.color
            paint.color = color
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }

        override fun getSize(
                paint: Paint,
                text: CharSequence?,
                start: Int,
                end: Int,
                fm: Paint.FontMetricsInt?
        ): Int {
            // Leaves the font metrics unchanged, so the span keeps the line height of the
            // surrounding text.
            return paint.measureText(blockText).toInt()
        }

    }

    private fun sendText() {
        val editText = groupChatText
        val editable = editText.text

        val spans = editable.getSpans(0, editable.length, BlockText::class.java)

        val contentBean = GroupChatContent(
                GroupChatTextContent(editable.toString())
        )

        val dataLength = spans.size
        if (dataLength > 0) {
            val datas = ArrayList<RefsData>(dataLength)
            spans.forEach {
                val start = editable.getSpanStart(it)
                val end = editable.getSpanEnd(it) - 1
                // extra must hold an Int, as this cast requires. atAction stores the user's id
                // there.
                val data = RefsData((it.extra as Int), listOf(start, end))
                Logger.debug("FamilyGroupChatActivity start: $start, end: $end, content:$contentBean".makeLogMsg())
                datas.add(data)
            }
            contentBean.refs = datas
        }

        viewModel.messageStrategy?.send(contentBean, null)
        // Clearing the text also drops all mention spans, so they cannot leak into the next
        // message.
        editText.setText("") //清空数据
    }


    /**
     * Returns on an empty list. Compression and sending run on the IO dispatcher, off the main
     * thread.
     */
    internal fun onImageSubmit(pic: List<String>) {
        Logger.info(pic.toLogString().makeLogMsg())
        if (pic.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            Logger.info("compress ${pic.toLogString()}".makeLogMsg())
            //压缩
            val paths = pic.map { s ->
                val f = File(StoragePaths.newImageDir, SecretUtil.hash(s))
                // Only a non-empty cached file is reused. Otherwise it compresses again, and if
                // that fails it sends the original path uncompressed.
                if (f.exists() && f.length() > 0) {
                    f.absolutePath
                } else {
                    val output = f.absolutePath
                    if (ImageOptimizer.compress(s, output)) {
                        f.absolutePath
                    } else {
                        s
                    }
                }
            }

            if (pic.isNotEmpty()) {
                // Sends each image in submission order, one message per path.
                for (i in paths) {
                    viewModel.messageStrategy?.apply {
                        send(i)
                    }
                }
            }
        }
    }

    companion object {

        const val FAMILY_ID = "family_id"
        const val CHAT_INFO = "chat_info"

        /**
         * Navigates only when LinkAlertManager allows. The chat info is fetched first, and a null
         * result still starts the screen, whose onCreate then skips view-model setup.
         */
        fun gotoFamilyGroupChat(context: Context, familyId: Int) {
            if (LinkAlertManager.canNavigate()) {
                RetrofitManager.request(FamilyService::class.java, {
                    it.getChatGroupInfo(familyId)
                }, { result ->
                    Builder(context, result.data, familyId).start()
                }, {
                }, errorHandler = RetrofitManager.defaultErrorHandler)
            }
        }
    }

    /**
     * Packs the two extras that onCreate reads back under FAMILY_ID and CHAT_INFO.
     */
    class Builder(val context: Context, val chatInfo: GroupChatInfo?, val familyId: Int) {
        fun start() {
            Intent(context, FamilyGroupChatActivity::class.java).let {
                it.putExtra(FAMILY_ID, familyId)
                it.putExtra(CHAT_INFO, chatInfo)
                context.startActivity(it)
            }
        }
    }

    /**
     * Ignores fast repeat taps through ClickDebouncer, then runs sendText on the main dispatcher
     * inside a job tied to the clicked view by attachView.
     */
    class SendTextClickListener(
        private val activity: FamilyGroupChatActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickDebouncer.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                activity.sendText()
            }.attachView(v)
        }
    }
}
