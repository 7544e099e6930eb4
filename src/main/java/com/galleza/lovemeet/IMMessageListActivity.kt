/*
 * Runs a one-to-one chat screen with the user whose positive id comes from the launching intent.
 * onCreate checks the id and posts initViews to the decor view, which wires the title bar, gift
 * wall and gift player, message list, voice recorder, keyboard and emoji panel, and the title
 * observers. Messages come from the MessageStrategy that ImCenter returns for the id: its LiveData
 * list feeds the adapter, and its callbacks report send results, newly merged messages and the
 * first page. Text, images and voice all go out through that same strategy. onNewIntent swaps in a
 * new id and rebuilds the strategy and title observers, and Launcher builds the intent that opens
 * the screen.
 */
package com.galleza.lovemeet

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.lovemeet.adapter.IMMessageAdapter
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.MessageBean
import com.galleza.lovemeet.bean.MessageType
import com.galleza.lovemeet.business.push.passthrough.PushModel
import com.galleza.lovemeet.http.ApiLinkFinancialBean
import com.galleza.lovemeet.http.ApiLinkFinancialItemBean
import com.galleza.lovemeet.http.ApiUserBlackStatParam
import com.galleza.lovemeet.http.ApiV2MessageSendBean
import com.galleza.lovemeet.http.BlackStat
import com.galleza.lovemeet.http.UserBlackWrapperBean
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.invite
import app.report.FloatingManager
import com.galleza.lovemeet.link.VideoLinkOne2OneActivity
import com.galleza.lovemeet.link.model.BaseFailMsgBean
import com.galleza.lovemeet.present.PVoiceRecord
import com.galleza.lovemeet.presenter.PGiftPlay
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.repository.user.UserIntimacyWrapper
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.UserRelationWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.strategy.MessageMergeType
import com.galleza.lovemeet.strategy.MessageStrategy
import com.galleza.lovemeet.user.charge.UserChargeDialog
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.removeControlChars
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.util.toJson3
import com.galleza.lovemeet.view.EmojiconView
import com.galleza.lovemeet.view.MessagePhoneDialog
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.widget.gallery.GalleryResultParam
import com.quavatro.meelivevideo.VideoManager

import kotlinx.android.synthetic.main.message_list_layout.*

import link.api.apiCallingCall
import app.image.fresco.WebpPlayer
import app.rx.livedata.getIntimacy
import app.rx.livedata.getRelations
import com.galleza.lovemeet.common.rx.livedata.getUserOnce
import sdk.app.core.repo.model.RelationType
import app.api.v1.BlockService
import app.api.v1.UserInteractionService
import app.common.util.StorageUtils
import com.galleza.lovemeet.coroutine.workAsync
import com.quavatro.ingkee.logger.Logger
import lib.base.common.core.utils.AppContext
import sdk.core.common.ui.screen.ScreenUtil
import lib.common.core.ui.widget.toast.ToastUtil

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("")
class IMMessageListActivity : BaseActivity() {

    /**
     * Assigned only in initVoiceRecord, which runs from the posted initViews, so onPause and
     * onDestroy check isInitialized before using it.
     */
    internal lateinit var voiceRecord: PVoiceRecord
    /**
     * Null until initRecyclerView runs. The message observer returns early while it is null,
     * leaving messageFirstLoad set.
     */
    internal var adapter: IMMessageAdapter? = null
    private var linkStopTipDialog: IkAlertDialog? = null
    /**
     * Replaced on every onNewIntent and disposed in onDestroy; its messages LiveData drives the
     * list.
     */
    internal var messageStrategy: MessageStrategy? = null
    /**
     * Records which header is showing, so changeIntimacyLayout toggles views and the heartbeat
     * only when the wanted state differs.
     */
    private var isIntimacyLayout = false
    /**
     * The three LiveData refs are kept so that initTitleLayout can remove their observers before
     * subscribing for a new uid.
     */
    private var otherUserLiveData: LiveData<UserModelWrapper?>? = null
    private var intimacyLiveData: LiveData<UserIntimacyWrapper?>? = null
    private var relationLiveData: LiveData<UserRelationWrapper?>? = null
    /**
     * Starts at 0 and, together with isMutual, decides the header. With no intimacy data, the
     * intimacy header stays hidden.
     */
    private var intimacyValue = 0
    internal var pGiftPlay: PGiftPlay? = null
    private var pGiftWall: PGiftWall? = null
    /**
     * Shared by the RecyclerView and observeMessage, which uses it for the first jump to the last
     * message.
     */
    internal val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    /**
     * Stays -1 until onCreate or onNewIntent reads the intent. Any value of 0 or below finishes
     * the activity.
     */
    var uid = -1
        private set
    /**
     * True until the first list reaches an existing adapter; only that first list scrolls to the
     * bottom.
     */
    internal var messageFirstLoad = true
    /**
     * Defaults to true, so the intimacy header stays hidden until the relation arrives.
     */
    private var isMutual = true
    private var action = ""

    /**
     * Built on first use in changeIntimacyLayout and bound to the messageListHeartBeat view, so it
     * needs the content view set first.
     */
    private val heartBeatPlayer: WebpPlayer by lazy {
        WebpPlayer(messageListHeartBeat, "$packageName", false)
    }

    /**
     * Attaches this screen's callbacks to the strategy for the current uid, then observes its
     * message list. Updates that arrive while finishing or destroyed are dropped.
     */
    private fun observeMessage() {
        messageStrategy = ImCenter.getStrategy(uid)
        messageStrategy?.newMessageCB = ::hasNewMessage
        messageStrategy?.firstMessageCB = ::onFirstMessage
        messageStrategy?.sendMessageSendCB = sendMessageBack
        messageStrategy?.messages?.observe(this, Observer { messages ->
            if (!isFinishing && !isDestroyed) {
                val adapter = adapter ?: return@Observer
                adapter.submitList(messages)
                // With a first list of 25 messages this scrolls to position 24. An empty first
                // list still clears the flag, so a later list does not jump to the bottom.
                if (messageFirstLoad) {
                    messageFirstLoad = false
                    if (messages.isNotEmpty()) {
                        layoutManager.scrollToPosition(messages.size - 1)
                    }
                }
            }
        })
    }

    /**
     * Receives each send result. A null bean, or any exception while reading it, yields code 0,
     * which then goes through the same when as a real code.
     */
    private val sendMessageBack: (ApiV2MessageSendBean?) -> Unit =
        {
            val code = try {
                it!!.code
            } catch(e: NullPointerException) {
                0
            } catch(e: Exception) {
                0
            }

            when (code) {
                // Block codes show the block tip, success does nothing, and every other code
                // fetches financial info, which may open the link dialog.
                MessageCode.BLACK, MessageCode.BLACK2 -> {
                    showBlockTip()
                }
                MessageCode.SUCCESS -> {
                }
                else -> {
                    requestLinkFinancial()
                }
            }
        }

    /**
     * Runs on every onResume. Asks for the block state of this single uid and reads only the first
     * user entry. A missing entry gives a null stat, so no tip is shown.
     */
    private fun requestBlock() {
        reqLifecycleOwner<BlockService, UserBlackWrapperBean>(
                {
                    it.getBlackStat(ApiUserBlackStatParam(listOf(uid)))
                },
                onSuccess = {
                    val stat = it.data?.user?.get(0)?.stat
                    if (stat == BlackStat.BLACKLIST.value) {
                        showBlockTip()
                    }
                }
        )
    }

    /**
     * Fetches the financial items for this uid. The link choice dialog opens only when data is
     * present and holds at least one item.
     */
    internal fun requestLinkFinancial() {
        reqLifecycleOwner<UserInteractionService, ApiLinkFinancialBean>(
                {
                    it.getFinancialInfo(uid)
                },
                onSuccess = {
                    val data = it.data ?: return@reqLifecycleOwner
                    if (data.items.isNotEmpty()) {
                        showLinkDialog(data.items)
                    }
                }
        )
    }

    /**
     * Shows an alert saying the other user is blocked and that sending a message lifts the block.
     * The button only dismisses the alert.
     */
    private fun showBlockTip() {
        IkAlertDialog.Builder(this)
                .setMessage("你已将对方拉黑，发送私信即视为自动解除拉黑")
                .setPositiveButton("") { dialog, _ -> dialog.dismiss() }
                .show()
    }

    /**
     * If the emoji panel is selected or the text field has focus, waits 100 ms after hiding them
     * so they are gone before the wall opens; otherwise it waits 0 ms. The coroutine runs in
     * lifecycleScope, so it is cancelled with the activity.
     */
    fun showGiftWall() {
        val timeout = if (messageListEmoji.isSelected || messageListText.isFocused) 100L else 0L
        Logger.d(makeLogMsg("${messageListEmoji.isSelected} keyboard=${messageListText.isFocused}"))
        hidePanelAndKeyboard()
        lifecycleScope.launch(Dispatchers.Main) {
            delay(timeout)
            pGiftWall?.showGiftWall(uid)
        }
    }

    private fun startVideoLink() {
        // Both microphone and camera must already be granted. Otherwise the else branch asks for
        // permissions with request code 2 and does not place the call.
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            observeResult(apiCallingCall(uid, 1)) { response ->
                if (response.errorCode == 5003) {
                    MaleLimitDialogActivity.LaunchBuilder(this, response.errorMessage).launch()
                    return@observeResult
                }
                if (!response.isSuccess) {
                    val errorMessage = response.errorMessage
                    // A blank error message falls back to the network-check string resource.
                    ToastUtil.show(if (errorMessage.isNullOrBlank()) AppContext.getString(R.string.common_network_seeting_check_error) else errorMessage)
                    return@observeResult
                }

                // The call result can arrive after the screen has closed; no UI is started then.
                if (isFinishing || isDestroyed) {
                    return@observeResult
                }
                val time = response.data?.success

                val linkResponse: BaseFailMsgBean? = response.data

                // The success field of the response data picks the branch: 0 opens the one-to-one
                // video screen, 4 the phone dialog, 5 the charge dialog with source "3", and 5003
                // the limit screen. A null or other value shows failMsg, or the built-in failure
                // text when failMsg is null.
                when (time) {
                    0 -> VideoLinkOne2OneActivity.Launcher(this, uid, 1).apply {
                        launch()
                    }
                    4 -> {
                        MessagePhoneDialog(this, 1, uid).show()
                    }
                    5 -> {
                        ToastUtil.show("")
                        startCharge("3")
                    }
                    5003 -> {
                        MaleLimitDialogActivity.LaunchBuilder(this, response.errorMessage).launch()
                    }
                    else -> {
                        ToastUtil.show(linkResponse?.failMsg ?: "发起邀请失败")
                    }
                }

            }
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(), 2)
        }
    }

    /**
     * On release of the back key, closes the panel and keyboard first. The event is still passed
     * to super, so normal back handling follows.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                hidePanelAndKeyboard()
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Runs from the post made in onCreate, and the activity may have finished by then. initGift
     * runs before handleAction so that a gift-wall action finds pGiftWall ready, and
     * initRecyclerView creates the adapter before observeMessage subscribes.
     */
    private fun initViews() {
        if (isFinishing || isDestroyed) return
        initBar()
        initGift()
        initRecyclerView()
        initVoiceRecord()
        initKeyboard()
        initTitleLayout()
        handleAction(intent)
        activityEntryView.init(this, false)
        // On every container layout, sets the bottom margin of extraViewContainer so that it sits
        // above the highest of the bottom bar, the visible soft-input panel and the visible
        // gift-wall intimacy text.
        messageContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // A bottom of zero or less means the container has not been laid out yet.
                if (bottom <= 0) return
                val compareTop = messageListBottomLayout.top
                val softInputTop = if (messageListSoftInputLayout.isVisible) messageListSoftInputLayout.top else bottom
                val wallViewTop = if (messageListGiftWallView.isVisible) messageListGiftWallView.findViewById<TextView>(R.id.tvIntimacy).top else bottom

                // Example: bottom 2000, bottom bar top 1800, panel visible with top 1400, wall
                // hidden (taken as 2000). minTop is 1400, so the margin becomes 600.
                val minTop = min(compareTop, min(softInputTop, wallViewTop))
                val params = extraViewContainer.layoutParams as FrameLayout.LayoutParams
                // The params are reassigned only on a change, so the layout request does not
                // repeat on every pass.
                if (params.bottomMargin != bottom - minTop) {
                    params.bottomMargin = bottom - minTop
                    extraViewContainer.layoutParams = params
                }

                // 若滚动没结束或者输入框没聚焦不触发滚动底部逻辑
                if (bottom > 0 && messageListContent.canScrollVertically(1)) {
                    val isScrollIdle = messageListContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                    val isImeFocus = messageListEmoji.isSelected || messageListText.isFocused
                    val itemCount = adapter?.itemCount ?: 0
                    // Scrolls only when the list can still move down, is idle, and input is
                    // active. With 30 items it smooth-scrolls to position 29.
                    if (isScrollIdle && isImeFocus && itemCount > 0) {
                        messageListContent.smoothScrollToPosition(itemCount - 1)
                    }
                }
            }
        })
    }

    /**
     * Handles the gallery result: the request code and the result code must both be 101. The
     * picUrl of each selected item is then sent as an image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d(makeLogMsg("requestCode: $requestCode, resultCode: $resultCode"))
        if (requestCode == 101) {
            if (resultCode == 101) {
                val selectedItems = data?.getParcelableExtra<GalleryResultParam>("select_data")
                if (selectedItems != null) {
                    onImageSubmit(selectedItems.selectedItems.map { it.picUrl })
                }
            }
        }
    }

    /**
     * When the back view exists, clicking it runs the listener set in initBar, which finishes the
     * activity.
     */
    override fun onBackPressed() {
        if(messageListBack == null) {
            super.onBackPressed()
        } else {
            messageListBack.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_list_layout)
        // Sizes the spacer view to the status bar height, because the status bar is transparent
        // (see isStatusBarColorTransparent).
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(this))
        uid = intent.getIntExtra("" , -1)
        if (uid <= 0) {
            finish()
            return
        }
        // Started here and stopped in onDestroy.
        VideoManager.startSDKLog()
        // View setup is posted to the decor view so that it runs after onCreate returns, on the
        // main thread.
        window.decorView.post{
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoManager.stopSDKLog()
        // voiceRecord is not yet set if the activity closed before the posted initViews ran.
        if (::voiceRecord.isInitialized) {
            voiceRecord.release()
        }
        pGiftPlay?.release()
        messageStrategy?.dispose()
    }


    /**
     * Switches the chat to the uid in the new intent. Title and gift setup are rebuilt, the old
     * strategy's observers are removed, a new strategy is observed, and the list is cleared until
     * its messages arrive.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            uid = intent.getIntExtra("", -1)
            if (uid <= 0) {
                finish()
                return
            }
            initTitleLayout()
            initGift()
            messageStrategy?.messages?.removeObservers(this)
            messageStrategy = null
            observeMessage()
            adapter?.submitList(listOf())
        }
        // Runs even when the intent is null, in which case the action is the text "null" and
        // matches nothing.
        handleAction(intent)
    }

    /**
     * Cancels any recording in progress and empties the queued gift animations when the screen
     * loses focus.
     */
    override fun onPause() {
        super.onPause()
        if (::voiceRecord.isInitialized) {
            voiceRecord.cancelRecord()
        }
        pGiftPlay?.cleanQueue()
    }

    /**
     * Block state is checked again each time the screen returns. Any link-stop dialog is dismissed
     * and dropped.
     */
    override fun onResume() {
        super.onResume()
        requestBlock()
        linkStopTipDialog?.dismiss()
        linkStopTipDialog = null
    }

    override fun onStop() {
        super.onStop()
        pGiftPlay?.stopPlay()
    }

    /**
     * The intimacy header replaces the name only when intimacy is above zero and the follow is not
     * mutual. Example: intimacy 5 with isMutual false shows it; intimacy 0, or a mutual follow,
     * shows the name.
     */
    private fun changeIntimacyLayout() {
        // 没有亲密度 或者 互相关注
        val newLayout = intimacyValue > 0 && !isMutual
        if (newLayout == isIntimacyLayout) return
       if (newLayout) {
            messageListIntimacyLayout.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the name's space in the title bar while the header
            // covers it.
            messageListName.setVisibility(View.INVISIBLE)
            heartBeatPlayer.start()
            isIntimacyLayout = true
        } else {
            messageListIntimacyLayout.visibility = View.INVISIBLE
            messageListName.visibility = View.VISIBLE
            heartBeatPlayer.stop()
            isIntimacyLayout = false
        }
    }

    override fun isStatusBarColorTransparent() = true

    override fun isNeedSoftKeyBoard() = true

    /**
     * Clears the emoji toggle before hiding, so the next tap on the emoji button shows the panel.
     * Exceptions from the panel library are swallowed.
     */
    fun hidePanelAndKeyboard() {
        messageListEmoji.isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(messageListSoftInputLayout)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * The name and avatar listeners read uid when clicked, so after onNewIntent they open the new
     * user's profile. The own avatar is filled from the current user.
     */
    private fun initBar() {
        messageListBack.setOnClickListener {
            finish()
        }
        message_list_more.setOnClickListener(InitBarMoreClick(this))
        messageListName.setOnClickListener {
            UserInfoActivity.Builder(this, uid).start()
        }

        messageListOtherAvatar.setOnClickListener {
            UserInfoActivity.Builder(this, uid).start()
        }

        messageListMyAvatar.setOnClickListener(IMMessageListActivityMyAvatarClick(this))

        getUserOnce(UserModelRepositoryGlue.forCurrentUser() , this , Observer {
            val user = it?.user ?: return@Observer
            Logger.d(makeLogMsg("onMyUserUpdate(): $user"))
            messageListMyAvatar.avatar(user.portrait, user.gender)
        })
    }

    /**
     * Also runs on onNewIntent. The old player's queue is cleared before a new player and gift
     * wall replace it.
     */
    private fun initGift() {
        GiftResourceManager.reqGiftWallList()
        pGiftPlay?.cleanQueue()
        pGiftPlay = PGiftPlay(messageSpineView)
        // After a gift is sent, the strategy refreshes its first page and the sent gift is played
        // at once.
        pGiftWall = object : PGiftWall(30000, messageListGiftWallView, messageListGiftWallView,
                giftSendCallback = { giftSendBean ->
                    messageStrategy?.updateFirst()
                    pGiftPlay?.giftPlayPush(giftSendBean.msg.toGiftBean())
                }) {
            // Showing or hiding the wall asks the container for a new layout, so the layout
            // listener in initViews resets the extra view's margin.
            override fun giftDisplayChange(show: Boolean) {
                messageContainer.requestLayout()
            }
        }
        messageListGiftWallView.pGiftWall = pGiftWall
    }

    private fun initKeyboard() {
        // The text is trimmed and stripped of control characters, then the field is cleared and
        // the result is sent. Blank text cannot reach here, because the watcher below keeps the
        // button disabled.
        messageListSubmit.setOnClickListener {
            val text = messageListText.text.toString().trim().removeControlChars()
            messageListText.setText("")
            messageStrategy?.sendText(text)
        }

        with(messageListText) {
            imeOptions = EditorInfo.IME_ACTION_SEND
            setImeActionLabel("", EditorInfo.IME_ACTION_SEND)
            // The IME send action and the Enter key both go through the submit button's click, so
            // both follow one send path.
            setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                Logger.d(makeLogMsg("OnEditorAction(): $actionId"))
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    messageListSubmit.performClick()
                    return@OnEditorActionListener true
                }
                return@OnEditorActionListener false
            })
            setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    messageListSubmit.performClick()
                    true
                } else {
                    false
                }
            }
        }

        messageListText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Keeps submit enabled only for non-blank text. Input is capped at 140 characters.
            override fun afterTextChanged(s: Editable?) {
                if(null == s){
                    messageListSubmit.isEnabled = false
                    return
                }

                if (s.isBlank()) {
                    messageListSubmit.isEnabled = false
                } else {
                    messageListSubmit.isEnabled = true
                    val len = s.length
                    // Example: pasting 150 characters deletes positions 140 to 150, leaving 140.
                    // The watcher is removed around the delete so that the edit does not call this
                    // method again.
                    if (len > 140) {
                        messageListText.removeTextChangedListener(this)
                        ToastUtil.show("最多输入140个字符")
                        s.delete(140, len)
                        messageListText.addTextChangedListener(this)
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)  = Unit

        })

        messageListAlbum.setOnClickListener {
            IMMessageListActivityOpenAlbum(this, it).run()
        }

        messageListLink.setOnClickListener {
            onLinkAction(0)
        }

        messageListCamera.setOnClickListener {
            startVideoLink()
        }

        /**
         * 送礼物
         */
        messageListGift.setOnClickListener{
            showGiftWall()
        }

        messageListEmojiView.setOnEmojiconBackspaceClickedListener {
            EmojiconView.deleteBackward(messageListText)
        }
        messageListEmojiView.setOnEmojiconClickedListener {
            EmojiconView.insertEmoji(messageListText, it)
        }


        messageListSoftInputLayout.setIgnoreRecommendHeight(true)
        // The emoji button toggles between the emoji panel and the soft keyboard.
        messageListEmoji.setOnClickListener {
            messageListEmoji.isSelected = !messageListEmoji.isSelected
            if (messageListEmoji.isSelected) {
                KPSwitchConflictUtil.showPanel(messageListSoftInputLayout)
            } else {
                KPSwitchConflictUtil.showKeyboard(messageListSoftInputLayout, messageListText)
            }
        }

        // When the keyboard appears, the emoji toggle is cleared and the panel layout re-measured.
        // The floating manager is told about every change.
        keyboardChangeLis = { isShowing ->
            FloatingManager.softKeyBoardChange(isShowing)
            messageListSoftInputLayout.requestLayout()
            if (isShowing) {
                messageListEmoji.isSelected = false
            }
        }
    }

    /**
     * Sets up the list with a zero change animation, so updated items swap in place. The adapter
     * gets a callback that asks the strategy for history.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        with(messageListContent) {
            itemAnimator?.changeDuration = 0L
            layoutManager = this@IMMessageListActivity.layoutManager
        }
        adapter = IMMessageAdapter(uid, this) {
            messageStrategy?.updateHistory()
        }
        messageListContent.adapter = adapter
        ownerState.observeForever(Observer {
            adapter?.onOwnerState(it ?: 0)
        })
        // Runs after the adapter is set, so the first list the strategy emits can be shown.
        observeMessage()

        with(messageListContent) {
            // Any touch down or move on the list closes the keyboard and panel. Returning false
            // lets the list still scroll.
            setOnTouchListener { v, event ->
                if(event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                    //关闭软键盘
                    hidePanelAndKeyboard()
                }
                return@setOnTouchListener false
            }
        }
    }

    /**
     * Removes the observers of the previous uid first, so an old chat's updates cannot overwrite
     * the title after a switch.
     */
    private fun initTitleLayout() {
        otherUserLiveData?.removeObservers(this)
        intimacyLiveData?.removeObservers(this)
        relationLiveData?.removeObservers(this)
        otherUserLiveData = getUserOnce(UserModelRepositoryGlue.get(uid), this, Observer<UserModelWrapper> {
            val user = it?.user ?: return@Observer
            messageListOtherAvatar.avatar(user.portrait, user.gender)
            val name = user.nick.removeControlChars()
            // When the nick is blank after stripping control characters, the title shows the uid
            // digits instead.
            if (!name.isBlank()) {
                messageListName.text = name
            } else {
                messageListName.text = uid.toString()
            }
        })

        intimacyLiveData = UserModelRepositoryGlue.forCurrentUser().getIntimacy(
                uid, this,
                Observer<UserIntimacyWrapper?> {
                    val intimacy = it?.intimacy ?: return@Observer
                    // A null intimacy value counts as 0, which hides the intimacy header.
                    intimacyValue = intimacy.value ?: 0
                    changeIntimacyLayout()
                }
        )
        relationLiveData = UserModelRepositoryGlue.forCurrentUser().getRelations(
                 uid, this, Observer<UserRelationWrapper?> {
            val relation = it?.relation?.relation ?: return@Observer
            // Both the intimacy and relation observers feed changeIntimacyLayout, so the header
            // follows whichever arrives last.
            isMutual = RelationType(relation).isMutual()
            changeIntimacyLayout()
        })
    }

    private fun initVoiceRecord() {
        // The recorder checks the microphone through hasRecordPermission, and its events reach
        // VoiceRecordListener.
        voiceRecord = PVoiceRecord(uid,
                VoiceRecordListener(),
                messageListBottomLayout,
                messageListVoice, ::hasRecordPermission)
    }

    /**
     * Requests real-name verification from the peer. The loading dialog is handed to the
     * completion callback, which runs after either the success or the failure callback.
     */
    fun inviteVerify() {
        // 加载中动画
        val loadingDialog = IkLoadingDialog.Builder(this).create()
        reqLifecycleOwner(UserInteractionService::class.java,
                {
                    it.invitePeerRealAuth(this@IMMessageListActivity.uid)
                }, InviteVerifySuccessCallback, InviteVerifyFailureCallback,
                onComplete = InviteVerifyDismissCallback(loadingDialog)
        )
    }

    /**
     * The item chosen in the dialog is passed to startLink as its type.
     */
    private fun showLinkDialog(data: MutableList<ApiLinkFinancialItemBean>) {
        MessageLinkAction(this , data) {
            startLink(it)
        }.show()
    }

    /**
     * Type 0 invites through LinkAlertManager, and type 1 goes through startVideoLink with its
     * permission checks. Other types do nothing.
     */
    private fun startLink(type: Int) {
          when (type) {

            0 -> {
                LinkAlertManager.invite(uid, false)
            }

            1 -> {
                startVideoLink()
            }
        }
    }

    /**
     * Public entry to startLink. The link button in the input bar uses type 0.
     */
    fun onLinkAction(type: Int) {
        startLink(type)
    }

    /**
     * from is passed to the charge dialog as given. startVideoLink passes "3".
     */
    fun startCharge(from:String){
        UserChargeDialog(this ,from).show()
    }

    /**
     * A network toast is shown only while a link call is active; otherwise a disconnect is
     * ignored.
     */
    override fun onNetWorkDisconnected() {
        if (LinkAlertManager.isLinking()) {
            Logger.d(makeLogMsg(""))
            ToastUtil.show(resources.getString(R.string.common_network_seeting_check_error))
        }
    }

    fun goToTask() {
    }

    /**
     * Returns false when the microphone is not granted, and asks for permissions with request code
     * 1 only when isShowTip is true.
     */
    private fun hasRecordPermission(isShowTip: Boolean): Boolean {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (isShowTip) {
                ActivityCompat.requestPermissions(this@IMMessageListActivity,
                        arrayOf(), 1)
            }
            return false
        }
        return true
    }

    /**
     * An empty selection is ignored. Otherwise each path is sent as its own image message inside
     * workAsync.
     */
    fun onImageSubmit(pics: List<String>) {
        Logger.d(makeLogMsg(pics.toJson3()))
        if(pics.isEmpty()){
            return
        }
        workAsync {
            pics.map {
                messageStrategy?.sendImage(it)
            }
        }
    }


    /**
     * A blank path, or a file that StorageUtils does not report as non-empty, is dropped. The
     * duration is truncated to whole seconds, so 3.8 becomes 3.
     */
    private fun onVoiceSubmit(voice: String, duration: Float) {
        Logger.d(makeLogMsg("duration: $duration, voice: $voice"))
        if (voice.isBlank() || !StorageUtils.isNonEmptyFile(voice)) {
            return
        }
        messageStrategy?.sendVoice(voice, duration.toInt())
    }

    /**
     * A blank path shows a toast and sends nothing; any other path is sent as one image.
     */
    override fun onPictureToken(path: String) {
        Logger.d(makeLogMsg(path))
        if (path.isBlank()) {
            ToastUtil.show("")
            return
        }
        workAsync {
            messageStrategy?.sendImage(path)
        }
    }

    /**
     * Of the unread gift messages on the first page, plays only the one with the largest
     * versionId, with its count forced to 1. Example: unread gifts with versions 7 and 9 play only
     * the 9.
     */
    private fun onFirstMessage(messages: List<MessageBean>) {
        messages.filterTo(arrayListOf()) { it.type == MessageType.GIFT.value && !it.hasRead() }
                .maxByOrNull { it.versionId }
                ?.content?.giftContent?.toGiftBean()?.let {
                    it.num = 1
                    pGiftPlay?.giftPlayPush(it)
                }
    }

    /**
     * Picks the warning state from the message side: FORBIDDEN_GIFT when this user was the sender,
     * NO_BALANCE otherwise. The alert is shown from the main dispatcher.
     */
    fun showGiftReSendDialog(gift: GiftBean, isSender: Boolean){
        lifecycleScope.launch(Dispatchers.Main) {
            val state = if(isSender){
                GiftSendState.FORBIDDEN_GIFT
            } else {
                GiftSendState.NO_BALANCE
            }
            GiftPointer.pointAt(this@IMMessageListActivity)
               .giftAlertWarn(gift, state)
        }
    }

    /**
     * For UPDATE merges, every gift or lucky-gift message not sent by this user is queued to play,
     * in list order. Other merge types do nothing.
     */
    private fun hasNewMessage(code: MessageMergeType, messages: List<MessageBean>) {
        when(code){
            MessageMergeType.UPDATE -> {
                messages.filterTo(arrayListOf()) {
                    (it.type == MessageType.GIFT.value
                            || it.type == MessageType.LUCK_GIFT.value)
                            && !it.isSender
                    }
                    .forEach{
                        val giftBean = it.content.giftContent.toGiftBean()
                        pGiftPlay?.giftPlayPush(giftBean)
                    }
            }
            // the first page loaded as the chat opens is looked at as the stored messages are
            MessageMergeType.FIRST -> onFirstMessage(messages)
            else -> {}
        }
    }

    /**
     * A private message push (`PrivateMessagePushHandler`'s post): this chat's newest messages load
     * when it came from this chat's user, else the conversations sync.
     */
    fun onEventMainThread(model: PushModel) = MessageStrategy.cancelByUserId(model.sender)

    /**
     * A missing extra becomes the text "null" through toString. Only "showGifWall" has an effect,
     * opening the gift wall.
     */
    private fun handleAction(intent: Intent?) {
        action = intent?.getStringExtra("action").toString()
        when(action){
            "showGifWall" ->  showGiftWall()
        }
    }

    /**
     * Starting a recording closes the keyboard and panel, and a finished recording is sent as
     * voice through onVoiceSubmit.
     */
    inner class VoiceRecordListener : PVoiceRecord.RecordStateListener {
        override fun onRecordStart() {
            Logger.d(makeLogMsg("onStartRecord()"))
            hidePanelAndKeyboard()
        }

        override fun onRecordCancel() {
            Logger.d(makeLogMsg("onCancelRecord()"))
        }

        override fun onRecordFinish(voicePath: String, voiceDuration: Float) {
            Logger.d(makeLogMsg("onFinishRecord(): $voiceDuration, $voicePath"))
            onVoiceSubmit(voicePath, voiceDuration)
        }
    }

    /**
     * Puts the uid and action into the intent with FLAG_ACTIVITY_CLEAR_TOP. NEW_TASK is added when
     * the context is not an Activity, as Android requires when starting an activity from a
     * non-activity context.
     */
    class Launcher(val context: Context ,val uid: Int,val action:String = "") {

        fun launch() {
            val intent = Intent(context, IMMessageListActivity::class.java).apply {
                putExtra("" , uid)
                putExtra("action",action)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
