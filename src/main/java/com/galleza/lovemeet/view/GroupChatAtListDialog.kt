/*
 * Shows the group's chat messages in a full-screen, undimmed dialog so the user can act on a
 * sender: mention them, message them or open a profile. buildContentLayout sets up the
 * RecyclerView, registers click handlers in the adapter's itemClickListeners and then calls
 * requestData(0L) to load the first page. The adapter's load-more callback asks requestData for
 * further pages until hasMore turns false. Every page is added to the front of the shared data
 * list, and the adapter is handed that list again. Choosing the mention action passes the sender's
 * UserModel to atCallBack and closes the dialog.
 */
package com.galleza.lovemeet.view

import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.lovemeet.IKPhotoPresent
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import app.report.ShareItem
import com.galleza.lovemeet.UserInfoActivity
import com.galleza.lovemeet.adapter.GroupChatAdapter
import com.galleza.lovemeet.bean.GiftBean
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatMessageType
import app.ui.loading.GiftDecorator
import com.galleza.lovemeet.http.ApiChatGroupFetchRefParam
import com.galleza.lovemeet.http.GroupChatService
import com.galleza.lovemeet.http.MessageFetchType
import com.galleza.lovemeet.impl.GroupChatProvider
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.strategy.SendGiftStrategy
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqSupervisorScope
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lib.base.common.core.utils.AppContext
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import sdk.core.common.ui.screen.ScreenUtil as StatusBarUtil

class GroupChatAtListDialog(
    activity: FragmentActivity,
    private val provider: GroupChatProvider,
    private val atCallBack: (UserModel) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Overwritten by each successful response; once it is false, the adapter's load-more callback
     * returns at once.
     */
    private var hasMore = true
    /**
     * Holds every loaded message: each fetched page is sorted by msgId and inserted at index 0, so
     * pages fetched later sit ahead of earlier ones.
     */
    private val data = arrayListOf<GroupChatBean>()

    private val recyclerView by lazy {
        rootView.findViewById<RecyclerView>(R.id.groupChatAtList)
    }
    private val layoutManager = SafeLinearLayoutManager(context)
    // Loads older messages, starting from the smallest loaded msgId
    private val adapter = GroupChatAdapter {
        if (!hasMore) return@GroupChatAdapter
        // With ids 120..130 loaded, this requests versionId 120; with no data it falls back to 0,
        // which makes requestData fetch the first page again rather than an older one.
        val minMsgId = data.minByOrNull { it.msgId }?.msgId ?: 0L
        requestData(minMsgId)
    }

    /**
     * Keeps image messages in data order, so an image's position here is its index in the viewer
     * list built from this result.
     */
    private fun collectImages(): List<GroupChatBean> {
        val images = arrayListOf<GroupChatBean>()
        data.forEach {
            if (it.isImage) {
                images += it
            }
        }
        return images
    }

    override fun buildContentLayout(parent: FrameLayout) {
        // Inflates into parent, so the views looked up below come from this layout.
        View.inflate(parent.context, 2131492986, parent)

        val back = parent.findViewById<ImageView>(R.id.back)

        back.onClick {
            dismiss()
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Moves the title down by the status bar height, because configParam places the window at
        // the top with the full screen height.
        parent.findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))

        // Each integer key selects which part of a row was tapped; every handler receives that
        // row's GroupChatBean.
        with(adapter.itemClickListeners) {
            // avatar click
            put(1) {
                Logger.debug(makeLogMsg("GroupChatAtListDialog.onAvatarClick(): msgId: ${it.msgId}"))
                if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    val color = AppContext.getAppContext().getColor(2131100359)
                    val items = listOf<IkBottomSheetDialog.MenuItem>(
                        IkBottomSheetDialog.MenuItem("@TA", color),
                        IkBottomSheetDialog.MenuItem("私信", color),
                        IkBottomSheetDialog.MenuItem("查看资料", color)
                    )
                    IkBottomSheetDialog.MenuBuilder(requireActivity())
                        .setMenuItems(
                            items,
                            IkBottomSheetDialog.OnMenuItemClickListener { di, which ->
                                when(which) {
                                    0 -> {
                                        Logger.info(makeLogMsg("GroupChatAtListDialog: @ click msgId: ${it.msgId}"))
                                        atCallBack.invoke(it.sendUser)
                                        dismiss()
                                    }
                                    1 -> {
                                        Logger.info(makeLogMsg("GroupChatAtListDialog: messageList click msgId: ${it.msgId}"))
                                        IMMessageListActivity.Launcher(hostActivity, it.senderId()).launch()
                                    }
                                    2 -> {
                                        Logger.info(makeLogMsg("GroupChatAtListDialog: userInfo click msgId: ${it.msgId}"))
                                        UserInfoActivity.Builder(hostActivity, it.senderId()).start()
                                    }
                                }
                                di.dismiss()
                            })
                        .setNegativeButton("返回", color, null)
                        .create()
                        .show()
                }
            }
            // content click
            put(4) {
                Logger.debug(makeLogMsg("GroupChatAtListDialog.onContentClick():${it.content}"))
                if (hostActivity.isFinishing || hostActivity.isDestroyed) return@put

                when {
                    // A gift message opens SendGiftDialog with the received gift, titled "回赠",
                    // then the sender's nick cut by ellipsizeWith(7) and coloured, a space, and
                    // the gift name.
                    it.type == GroupChatMessageType.GIFT.value -> {
                        val giftBean = it.chatContent.giftContent.toGiftBean()
                        val dialog = SendGiftDialog(hostActivity, giftBean, object: GiftDecorator {
                            override fun titleText(bean: GiftBean): CharSequence {
                                val title = SpannableStringBuilder().apply {
                                    append("回赠")
                                    // When the repository has no user for the sender, the numeric
                                    // sender id is shown as text instead.
                                    val nick = UserModelRepositoryGlue.get(it.senderId()).getUser()?.nick
                                        ?: it.senderId().toString()
                                    append(nick.ellipsizeWith(7), ForegroundColorSpan(AppContext.getAppContext().getColor(2131100242)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    append(" ")
                                    append(bean.name)
                                }
                                return title
                            }

                            override fun confirmText(): String = "回赠礼物"
                        }) { gift ->
                            gift.buzId = 5
                            // The group's count is sent as liveId, as a string, and the gift goes
                            // to the original sender.
                            gift.liveId = provider.count.toString()
                            SendGiftStrategy.sendGift(it.senderId(), gift)
                        }
                        dialog.show()
                    }
                    it.isImage -> {
                        val image = MessageImageView(hostActivity)
                        val images = collectImages()
                        // If the tapped message is not found in the image list, the viewer opens
                        // at the first image.
                        val idx = images.indexOf(it).takeIf { it >= 0 } ?: 0
                        val list = arrayListOf<ShareItem>()
                        images.forEach { data ->
                            list += ShareItem().apply {
                                val imageContent = data.chatContent.imageContent
                                // Uses the remote url and falls back to localUrl only when url is
                                // blank; the msgId travels in content.
                                title = imageContent.url.ifBlank { imageContent.localUrl }
                                content = data.msgId.toString()
                            }
                        }

                        val photoPresenter = IKPhotoPresent()
                        photoPresenter.bind(hostActivity, image)
                        photoPresenter.setFitsSystemWindows(true)
                        photoPresenter.setData(list, idx)
                        photoPresenter.addToWindow()
                    }
                }
            }
            // opens the sender's profile
            put(8) {
                if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    UserInfoActivity.Builder(hostActivity, it.senderId()).start()
                }
            }
            // opens the receiver's profile
            put(32) {
                if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    UserInfoActivity.Builder(hostActivity, it.receiverId()).start()
                }
            }
            // mentions the sender
            put(16) {
                if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    atCallBack.invoke(it.sendUser)
                    dismiss()
                }
            }
        }

        requestData(0L)
    }

    /**
     * Taps outside the content do not close the dialog; the back button does.
     */
    override fun isClickParentDismiss() = false

    private fun requestData(versionId: Long) {
        reqSupervisorScope(GroupChatService::class.java, {
            // versionId 0 requests with BACKWORD; any positive versionId, the smallest loaded
            // msgId, requests with FORWORD.
            it.fetchChatGroupRef(ApiChatGroupFetchRefParam(provider.count, versionId, if (versionId > 0L) MessageFetchType.FORWORD.value else MessageFetchType.BACKWORD.value))
        }, success = { resp ->
            resp.data?.let {
                hasMore = it.hasMore()
                val msgs = it.msgs.sortedBy { it.msgId }
                msgs.forEach {
                    // Every message from this page gets headerFlag set before it reaches the
                    // adapter.
                    it.headerFlag = true
                }
                data.addAll(0, msgs)
                // Stacking from the end starts only after more than 10 messages, so a short list
                // stays at the top.
                layoutManager.setStackFromEnd(data.size > 10)
                adapter.setData(data)

                // Runs 500 ms after the data is set, and only for the first load (versionId 0); it
                // scrolls to the last item only if the list is idle, so a scroll the user has
                // started is not cut short.
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    if (versionId > 0L) return@launch
                    val itemCount = adapter.itemCount
                    val scroll = requireView().findViewById<RecyclerView>(R.id.groupChatAtList)
                    val scrollState = scroll.scrollState
                    Logger.debug("GroupChatAtListDialog.scrollToPosition():$itemCount, $scrollState")
                    if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        requireView().findViewById<RecyclerView>(R.id.groupChatAtList).smoothScrollToPosition(itemCount - 1)
                    }
                }
                // Gives the adapter a copy of data, a list instance separate from the one passed
                // above.
                adapter.setData(data.toList())
            }
        }, fail = {})
    }

    override fun configParam(dialog: Dialog?) {
        // Removes padding and the dim behind, then sizes the window to portrait dimensions
        // whatever the orientation.
        dialog?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attr = attributes
            attr.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            val screenWidth = ScreenUtil.getScreenWidth(context)
            val screenHeight = ScreenUtil.getScreenHeight(context)
            // For a 2340x1080 screen, min is 1080 and max is 2340, so width becomes 1080 and
            // height 2340, the same as on a 1080x2340 screen.
            val min = if (screenWidth < screenHeight) screenWidth else screenHeight
            val max = if (screenWidth > screenHeight) screenWidth else screenHeight
            attr.width = min
            // This overrides the MATCH_PARENT height set above.
            attr.height = max
            attributes = attr
        }
    }

}
