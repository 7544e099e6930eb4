/*
 * Runs a group chat screen that shows a message list, a text and emoji input with @ mentions,
 * image sending, and a gift wall with gift playback. onCreate reads a GroupChatInfo from the JSON
 * intent extra, gives its ids and send interval to GroupChatViewModel and asks it for data, then
 * posts alreadyInflateUI so the widgets are wired after the content view is attached. LiveData
 * from the view model drives the list, the mute state, the @ counter and incoming gifts. Outgoing
 * text and images all go through viewModel.messageStrategy. A layout listener on messageContainer
 * keeps the @ indicator above whichever bottom panel is highest.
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
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil

import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.lovemeet.adapter.GroupChatAdapter
import app.api.v1.ChatGroupService
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatMessageType
import com.galleza.lovemeet.bean.GroupChatTextContent
import com.galleza.lovemeet.bean.RefsData
import com.galleza.lovemeet.http.GroupChatInfo
import com.galleza.lovemeet.impl.GroupChatProvider
import com.galleza.lovemeet.link.LinkAlertManager
import app.ui.banner.LinkEventInfoPresenter
import com.galleza.lovemeet.model.GroupChatViewModel
import com.galleza.lovemeet.model.GroupGiftConfigViewModel
import com.galleza.lovemeet.presenter.PGiftPlay
import com.galleza.lovemeet.presenter.PGiftWall
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.formatSeconds
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.toJson3
import com.galleza.lovemeet.view.EmojiconView
import com.galleza.lovemeet.view.GiftWallTopView
import com.galleza.lovemeet.view.GroupChatMemberListDialog
import com.galleza.lovemeet.view.MessageImageView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import app.report.FloatingManager
import app.report.ShareItem
import com.quavatro.ingkee.logger.Logger
import app.storage.StoragePaths
import app.emulator.SecretUtil

import kotlinx.android.synthetic.main.activity_group_chat.*

import java.io.File

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatActivity : BaseActivity(), GroupChatProvider {

    /**
     * Shared with the list adapter and other helpers through the public property; liveId, slotId
     * and interval are set in onCreate before reqInfo is called.
     */
    val viewModel by viewModels<GroupChatViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val giftConfigViewModel by viewModels<GroupGiftConfigViewModel> { ViewModelProvider.NewInstanceFactory() }
    private val layoutManager = SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private val adapter = GroupChatAdapter()
    /**
     * Last mute state applied to the input row; compared in initKeyboard so changeForbidLayout
     * runs only when the state really flips.
     */
    private var forbid = false
    private var pEventInfo: LinkEventInfoPresenter? = null
    /**
     * Stays true until the first non-empty message list arrives, so the jump to the newest message
     * happens once.
     */
    private var messageFirstLoad = true
    internal var pGiftWall: PGiftWall? = null
    private var pGiftPlay: PGiftPlay? = null

    /**
     * Per-unit gold threshold used by playGiftOrNot; it stays at this fallback until the gift
     * config loads, and also when the config gives no value.
     */
    private var playGiftMinimalGold = 520

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat)
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, ScreenUtil.getStatusBarHeight(this))
        val chatInfoJson: String = intent.getStringExtra(CHAT_INFO)
        // A parse failure is logged in debug builds only and leaves info null, so the ids are not
        // set, reqInfo is not called and the title is not filled.
        val info: GroupChatInfo? = try {
            getGson().fromJson(chatInfoJson, GroupChatInfo::class.java)
        } catch (e: Exception) {
            if (EnvUtils.isDebug) {
                Logger.error(e.toString())
            }
            null
        }
        if (info != null){
            viewModel.liveId = info.liveId
            viewModel.slotId = info.slot
            viewModel.interval = info.sendInterval
            viewModel.reqInfo()
            findViewById<TextView>(R.id.groupChatName).text = info.title
        }
        // Posting to the decor view defers the widget setup to a later main-thread pass, after the
        // content view is in place.
        window.decorView.post {
            alreadyInflateUI()
        }
    }

    private fun alreadyInflateUI() {
        // The activity may have finished between the post and this run, so setup is skipped rather
        // than touching dead views.
        if (isFinishing || isDestroyed) return
        initBar()
        initGift()
        initRecyclerView()
        initKeyboard()
        initWidget()
        makeEventInfo()
        // Keep the @ indicator above the bottom bar, the input panel and the gift wall
        messageContainer.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, _ ->
            if (bottom <= 0) {
                return@addOnLayoutChangeListener
            }
            val top = groupChatBottomLayout.top
            val softInputTop = if (groupChatSoftInputLayout.visibility == View.VISIBLE) {
                groupChatSoftInputLayout.top
            } else {
                bottom
            }
            val giftWallTop = if (chatListGiftWallView.visibility == View.VISIBLE) {
                chatListGiftWallView.findViewById<View>(R.id.giftWallEmptyTop).top
            } else {
                bottom
            }
            // The highest obstacle wins, as the smallest top. Example: bottom 2000, bottom bar top
            // 1850, panel and gift wall hidden (both count as 2000), so min is 1850 and the margin
            // becomes 150 px plus 25 dp.
            val min = minOf(top, softInputTop, giftWallTop)
            val atLayout = findViewById<FrameLayout>(R.id.groupChatAtLayout)
            val lp = atLayout.layoutParams as FrameLayout.LayoutParams
            // Layout params are reassigned only when the margin really changes; setting them on
            // every pass would request another layout and keep this listener firing.
            if (lp.bottomMargin != bottom - min + 25.dpToPx()) {
                lp.bottomMargin = bottom - min + 25.dpToPx()
                atLayout.layoutParams = lp
            }
            // While the emoji panel or the text field is active, the list is idle and it can still
            // scroll down, it moves smoothly to the last item so the newest message stays visible
            // above the panel.
            if (bottom > 0 && groupChatContent.canScrollVertically(1)) {
                val listScrollIdle =
                        groupChatContent.scrollState == RecyclerView.SCROLL_STATE_IDLE
                val show = groupChatEmoji.isSelected || groupChatText.isFocused
                val listSize = adapter.itemCount
                if (listScrollIdle && show && listSize > 0) {
                    groupChatContent.smoothScrollToPosition(listSize - 1)
                }
            }
        }
        // The gift config loads in the background; gifts that arrive before it finishes are judged
        // against the 520 fallback.
        lifecycleScope.launch {
            val deferred = giftConfigViewModel.getGroupGiftConfig()
            val config = deferred.await()
            val gold = config?.minGoldForPlay
            playGiftMinimalGold = gold ?: 520
        }
    }

    /**
     * Tears down the presenters made in initGift and makeEventInfo; both are nullable, so a failed
     * or skipped setup is tolerated.
     */
    override fun onDestroy() {
        super.onDestroy()
        pEventInfo?.destroy()
        pGiftPlay?.release()
    }

    override fun isNeedSoftKeyBoard(): Boolean = true

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * Pausing drops queued gift animations, and stopping also halts the one playing, so old gifts
     * do not play on return.
     */
    override fun onPause() {
        super.onPause()
        pGiftPlay?.cleanQueue()
    }

    override fun onStop() {
        super.onStop()
        pGiftPlay?.stopPlay()
    }

    private fun changeForbidLayout() {
        hidePanelAndKeyboard()
        // The enable and visibility changes wait 300 ms after the hide requested just above; when
        // muted, the album and emoji buttons are disabled, the banner is shown and any draft text
        // is cleared.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            if (forbid) {
                groupChatAlbum.isEnabled = false
                groupChatEmoji.isEnabled = false
                groupChatForbid.visibility = View.VISIBLE
                groupChatText.setText("")
            } else {
                groupChatAlbum.isEnabled = true
                groupChatEmoji.isEnabled = true
                groupChatForbid.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Image messages from the current list, in list order; an empty list when the LiveData has no
     * value yet.
     */
    private fun getImages(): List<GroupChatBean> {
        return viewModel.messages.value?.filter { it.isImage } ?: emptyList()
    }

    /**
     * Clears the emoji button selection so its next click opens the panel again; any exception
     * from the panel util is swallowed.
     */
    fun hidePanelAndKeyboard() {
        groupChatEmoji.isSelected = false
        try {
            KPSwitchConflictUtil.hidePanelAndKeyboard(groupChatSoftInputLayout)
        } catch (e: Exception) {/*ignore*/
        }
    }

    private fun initBar() {
        back.onClick {
            finish()
        }
        groupChatMember.onClick {
            GroupChatMemberListDialog(this, null).show()
        }
    }

    private fun initGift() {
        GiftResourceManager.reqGiftWallList()
        // Any queue from an earlier player is cleared before a new player is bound to the spine
        // view.
        pGiftPlay?.cleanQueue()
        pGiftPlay = PGiftPlay(findViewById(R.id.messageSpineView))
        // The gift wall stamps the live id on each gift before sending; giftDisplayChange re-lays
        // out messageContainer so the layout listener moves the @ indicator when the wall shows or
        // hides.
        pGiftWall = object : PGiftWall(
                countTime = 30_000,
                giftWallView = chatListGiftWallView,
                giftComboView = chatListGiftWallView,
                beforeGiftSendAction = {
                    it.liveId = viewModel.liveId.toString()
                },
                giftSendCallback = {}
        ) {
            override fun giftDisplayChange(show: Boolean) {
                messageContainer.requestLayout()
            }
        }
        chatListGiftWallView.setPGiftWall(pGiftWall)

        // Each non-null gift message is added to the bubble and may also be queued for full
        // playback.
        viewModel.giftMessage.observe(this) {
            if (it != null) {
                chatListGiftBubble.pushGift(it)
                playGiftOrNot(it)
            }
        }
        chatListGiftBubble.setAvatarAction {
            UserInfoActivity.Builder(this, it).start()
        }
        chatListGiftBubble.setContentAction {
            giftResendAction(it)
        }
        chatListGiftWallView.findViewById<GiftWallTopView>(R.id.giftWallTopView)
                .clickAction = GiftReceiverDialogLauncher(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initKeyboard() {
        // Only a real change of the mute flag triggers changeForbidLayout, which hides the
        // keyboard and panel.
        viewModel.forbid.observe(this) {
            if (forbid == it) return@observe
            forbid = it
            changeForbidLayout()
        }
        viewModel.forbidTime.observe(this) {
            // Negative values leave the banner text as it is; other values are formatted as a
            // countdown.
            if (it > -1) {
                groupChatForbid.text = "${formatSeconds(it)}后解除禁言"
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initRecyclerView() {
        groupChatContent.adapter = adapter
        groupChatContent.layoutManager = layoutManager
        // The adapter looks up click actions by these integer keys; each key opens a profile,
        // handles the content, manages the message or starts an @ mention.
        val itemClickListeners = adapter.itemClickListeners
        itemClickListeners.put(
                1,
                {
                    UserInfoActivity.Builder(this, it.senderId()).start()
                }
        )
        itemClickListeners.put(
                4,
                {
                    Logger.debug(makeLogMsg("GroupChatAdapter.onContentClick():" + it.content))
                    hidePanelAndKeyboard()
                    when (it.type) {
                        GroupChatMessageType.IMAGE.value -> {
                            val iKPhoto = MessageImageView(this@GroupChatActivity)
                            val imageList = getImages()
                            // Falls back to the first image when the clicked message is not found
                            // in the filtered list.
                            var imagePos = imageList.indexOf(it)
                            if (imagePos < 0) {
                                imagePos = 0
                            }
                            val data: MutableList<ShareItem> = mutableListOf()
                            imageList.forEach { message ->
                                val shareItem = ShareItem()
                                // The remote URL is preferred; a blank one means the image has not
                                // been uploaded yet, so the local path is shown.
                                shareItem.title = message.chatContent.imageContent.run {
                                    if (url.isNotBlank()) url else localUrl
                                }
                                shareItem.content = message.msgId.toString()
                                data.add(shareItem)
                            }
                            val photoPresent = IKPhotoPresent()
                            photoPresent.bind(this@GroupChatActivity, iKPhoto)
                            photoPresent.setFitsSystemWindows(true)
                            photoPresent.setData(data, imagePos)
                            photoPresent.addToWindow()
                        }
                        // Tapping a gift or luck gift message opens the same resend flow as the
                        // gift bubble.
                        GroupChatMessageType.GIFT.value, GroupChatMessageType.LUCK_GIFT.value -> {
                            giftResendAction(it)
                        }
                    }
                }
        )
        itemClickListeners.put(
                8,
                {
                    UserInfoActivity.Builder(this, it.senderId()).start()
                }
        )
        itemClickListeners.put(
                32,
                {
                    UserInfoActivity.Builder(this, it.receiverId()).start()
                }
        )
        itemClickListeners.put(
                2,
                {
                    viewModel.messageStrategy?.manageMessage(it)
                }
        )
        itemClickListeners.put(
                16,
                { atAction(it.sendUser) }
        )
        viewModel.messages.observe(this) { messages ->
            viewModel.messageStrategy?.onScrollTo = { layoutManager.scrollToPositionWithOffset(it, 0) }
            adapter.setData(messages)
            if (messageFirstLoad && adapter.itemCount > 0) {
                messageFirstLoad = false
                layoutManager.scrollToPosition(adapter.itemCount - 1)
            }
        }
        viewModel.atNum.observe(this) {
            // Counts below 1 leave the indicator as it is; it is hidden only by its own click
            // handler.
            if (it < 1) return@observe
            groupChatAtLayout.visibility = View.VISIBLE
            // Counts above 99 are capped in the label, for example 150 shows as 99+.
            chatListUnread.text = if (it > 99) "99+" else it.toString()
        }
        groupChatContent.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hidePanelAndKeyboard()
            }
            // Returns false so the list still gets the touch for scrolling after the keyboard and
            // panel are hidden.
            false
        }
    }

    private fun initWidget() {
        groupChatAtLayout.onClick {
            lifecycleScope.launch {
                viewModel.messageStrategy?.scrollToAtMessage()
            }
            // The indicator hides at once, while the scroll to the mentioned message runs in the
            // coroutine.
            groupChatAtLayout.visibility = View.GONE
        }
        groupChatText.imeOptions = EditorInfo.IME_ACTION_SEND
        groupChatText.setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        groupChatText.setOnEditorActionListener { _, actionId, _ ->
            Logger.debug(makeLogMsg("OnEditorAction(): $actionId"))
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    // The IME send action reuses the submit button, so blank text, which disables
                    // the button, is never sent; the action is consumed either way.
                    if (groupChatSubmit.isEnabled)
                        groupChatSubmit.performClick()
                    true
                }
                else -> false
            }
        }
        groupChatText.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER -> {
                    // Enter never inserts a newline; only key down submits, so one press sends
                    // once, and the event is always consumed.
                    if (event.action == KeyEvent.ACTION_DOWN && groupChatSubmit.isEnabled)
                        groupChatSubmit.performClick()
                    true
                }
                else -> false
            }
        }
        groupChatText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Keeps submit disabled for empty or whitespace-only text.
                groupChatSubmit.isEnabled = !s.isBlank()
            }
        })
        groupChatText.addTextChangedListener(InitWidgetTextWatcher(this))
        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatSubmit.onClick {
            if (groupChatText.text.isNotEmpty()) {
                sendText()
            }
            // The @ counter is reset on every submit click, even when nothing was sent.
            viewModel.resetAtNum()
        }
        groupChatEmojiView.setOnEmojiconBackspaceClickedListener {
            EmojiconView.deleteBackward(groupChatText)
        }
        groupChatEmojiView.setOnEmojiconClickedListener {
            EmojiconView.insertEmoji(groupChatText, it)
        }
        groupChatAlbum.onClick {
            // Picked paths are copied into a mutable list and handed to onImageSubmit.
            openAlbum(this) { files: List<String> ->
                onImageSubmit(files.toMutableList())
            }
        }
        groupChatSoftInputLayout.setIgnoreRecommendHeight(true)
        groupChatEmoji.onClick {
            // Toggle: when the emoji panel is not selected it is shown; when it is, the keyboard
            // replaces it.
            val emojiSelected = !groupChatEmoji.isSelected
            if (emojiSelected) {
                groupChatSoftInputLayout.visibility = View.VISIBLE
                KPSwitchConflictUtil.showPanel(groupChatSoftInputLayout)
                groupChatEmoji.isSelected = true
            } else {
                KPSwitchConflictUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
            }
        }
        // The soft input layout is re-laid out on each keyboard change, which also fires the @
        // indicator listener; showing the keyboard clears the emoji selection.
        attachKeyboardChange { show ->
            FloatingManager.softKeyBoardChange(show)
            groupChatSoftInputLayout.requestLayout()
            if (show) {
                groupChatEmoji.isSelected = false
            }
        }
        groupChatGiftEntry.onClick {
            lifecycleScope.launch {
                // The wall is made visible first and given a short delay before the slide-up
                // animation starts for the current user.
                chatListGiftWallView.visibility = View.VISIBLE
                delay(10)
                chatListGiftWallView.doSlideUp(UserManager.ins().userId)
            }
        }
    }

    private fun makeEventInfo() {
    }

    /**
     * Inserts an @ mention for the user at the cursor, replacing any selected text; muted users
     * cannot mention.
     */
    fun atAction(user: UserModel) {
        val forbid = viewModel.forbid.value
        if (forbid == true) return
        val at = SpannableString("@${user.nick} ")
        // The span draws the nick in the mention color and keeps the user id for sendText;
        // exclusive bounds mean text typed at either edge is not part of the mention.
        at.setSpan(
                BlockText(
                        "@${user.nick} ", resources.getColor(R.color.at_name_color), user.id
                ),
                0, at.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        var start: Int = groupChatText.selectionStart
        var end: Int = groupChatText.selectionEnd
        // A valid non-empty selection is deleted first, so the mention replaces it.
        if (start != end && start > -1 && end > -1) {
            groupChatText.text.delete(start, end)
        }
        val length = if (groupChatText.text.isNotEmpty()) groupChatText.text.length else 0
        // Clamps the insert point into the text. Example: with no cursor start is -1, so it
        // becomes 0; a start past the end becomes the text length.
        start = min(max(start, 0), length)
        groupChatText.text.insert(start, at)
        // The keyboard opens 300 ms later, after the insert and any panel hide from the click.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            KPSwitchConflictUtil.showKeyboard(groupChatSoftInputLayout, groupChatText)
        }
    }

    private fun playGiftOrNot(bean: GroupChatBean) {
        // Gifts with no count are dropped first, which also keeps the division below from dividing
        // by zero.
        if (bean.chatContent.giftContent.giftNum <= 0) return
        // Gifts sent by or to the current user always play; others play only if gold per unit
        // reaches the threshold. Example: 1000 gold for 3 gifts gives 333 by integer division,
        // below 520, so it is skipped.
        if (bean.isSentBySelf.not()
                && bean.receiverId() != UserManager.ins().userId
                && bean.chatContent.giftContent.gold / bean.chatContent.giftContent.giftNum < playGiftMinimalGold) return
        pGiftPlay?.giftPlayPush(
                bean.chatContent.giftContent.toGiftBean()
        )
    }

    private fun giftResendAction(bean: GroupChatBean) {
        hidePanelAndKeyboard()
        lifecycleScope.launch(Dispatchers.Main) {
            launchGiftResend(this@GroupChatActivity, bean)
        }
    }

    /**
     * Compresses the picked images off the main thread and sends each resulting path through the
     * message strategy; an empty list sends nothing.
     */
    internal fun onImageSubmit(img: MutableList<String>) {
        Logger.debug(makeLogMsg(img.toJson3()))
        if (img.isEmpty()) return
        lifecycleScope.launch(Dispatchers.IO) {
            Logger.debug(makeLogMsg("compress ${img.toJson3()}"))
            // Reuse an already compressed copy, otherwise compress into the image dir
            val imgPaths = img.map {
                // Files are named from SecretUtil.fileName of the source path, so picking the same
                // source again reuses a non-empty compressed copy instead of compressing again.
                val f = File(StoragePaths.getNewImageDir(), SecretUtil.fileName(it))
                if (!f.exists() || f.length() <= 0) {
                    if (ImageOptimizer.compress(it, f.absolutePath)) {
                        f.absolutePath
                    } else {
                        // When compression fails, the original path is sent instead.
                        it
                    }
                } else {
                    f.absolutePath
                }
            }
            if (imgPaths.isEmpty()) return@launch
            for (path in imgPaths) {
                viewModel.messageStrategy?.send(path)
            }
        }
    }

    /**
     * Builds a text message whose refs hold, for each mention span, the mentioned user id and the
     * span's first and last character index, then sends it and clears the input.
     */
    internal fun sendText() {
        val editable = groupChatText.text
        val blocks = editable.getSpans(0, editable.length, BlockText::class.java)
        // The message text still holds the @nick characters, because the span only changes how
        // they are drawn.
        val chatContent = GroupChatContent(GroupChatTextContent(editable.toString()))
        if (blocks.isNotEmpty()) {
            val refs: MutableList<RefsData> = ArrayList(blocks.size)
            for (block: BlockText in blocks) {
                val start = editable.getSpanStart(block)
                // Span ends are exclusive, so one is subtracted for an inclusive range. Example:
                // @Ann plus a space at the start spans 0 to 5 and is sent as 0 and 4.
                val end = editable.getSpanEnd(block) - 1
                Logger.info(makeLogMsg("GroupChatActivity start: $start, end: $end, content:$chatContent"))
                refs.add(
                        RefsData(block.extra as Int, listOf(start, end))
                )
            }
            chatContent.refs = refs
        }
        viewModel.messageStrategy?.send(
                chatContent,
                null
        )
        groupChatText.setText("")
    }

    override fun getLiveId(): Int {
        return viewModel.liveId
    }

    /**
     * Serializes the info into the CHAT_INFO extra, which onCreate parses back with Gson.
     */
    class Builder(private val context: Context, private val info: GroupChatInfo?) {
        fun start() {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra(CHAT_INFO, info.toJson3())
            context.startActivity(intent)
        }
    }

    companion object {
        const val CHAT_INFO = "chat_info"

        /**
         * Reports false at once when links are disabled; otherwise fetches group info and hands
         * the result, the liveId and the context to the lookup and failure callbacks.
         */
        fun gotoGroupChat(context: Context, liveId: Int = -1, callback: (Boolean) -> Unit = {}) {
            if (!LinkAlertManager.checkLinkEnabled()) {
                callback.invoke(false)
                return
            }

            RetrofitManager.request(
                    ChatGroupService::class.java,
                    { it.groupsInfoRequest() },
                    GroupChatLookupCallback(callback, liveId, context),
                    GroupChatFailureCallback(callback)
            )
        }
    }

    /**
     * Draws a fixed string in one color in place of the spanned characters, which stay in the text
     * for editing and sending.
     */
    class BlockText(
            private val blockText: String,
            private val colorInt: Int,
            val extra: Any
    ) : ReplacementSpan() {
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                          x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // The paint is shared with the rest of the line, so its color is restored after
            // drawing.
            val oldColor = paint.color
            paint.color = colorInt
            // Draws at the given x and baseline y, so the mention lines up with the plain text
            // around it.
            canvas.drawText(blockText, 0, blockText.length, x, y.toFloat(), paint)
            paint.color = oldColor
        }

        override fun getSize(paint: Paint, text: CharSequence?,
                             start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // Width is the measured width of the string; the font metrics are left alone, so the
            // line height comes from the regular text.
            return paint.measureText(blockText).toInt()
        }
    }

}
