/*
 * Bottom-sheet dialog that lets the user share a family, identified by fid, either to an external
 * platform or to in-app friends. Every button handler first checks ClickDebouncer and then
 * launches a main-thread coroutine attached to the clicked view. The platform buttons fetch share
 * info through FamilyService, require all four fields to be non-empty, append tracking parameters
 * to the URL and pass the result to the global share client. When sharing starts, or after the
 * friends dialog opens, this dialog closes by simulating a click on the cancel view, which runs
 * that view's dismiss handler.
 */
package com.galleza.lovemeet.family.details

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.R
import app.chatgroup.api.FamilyService
import app.common.util.attachView
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import com.quavatro.ingkee.base.share.core.ShareManager
import com.quavatro.ingkee.base.share.core.shareparam.ShareWebParam as ShareWebContent
import lib.common.core.ui.widget.toast.ToastUtil
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * fid is passed unchanged to the share-info request and is also appended to the shared URL as
 * familyId.
 */
class ShareFamilyDialog(act: FragmentActivity, val fid: Int) : BottomBaseDialog(act) {

    /**
     * Each view is looked up on first access. That first access happens in buildContentLayout when
     * the listeners are set, which is after View.inflate has added the layout.
     */
    private val cancel by lazy { contentView().findViewById<TextView>(R.id.iv_cancel) }
    private val qq by lazy { contentView().findViewById<LinearLayout>(R.id.iv_qq) }
    private val qzone by lazy { contentView().findViewById<LinearLayout>(R.id.iv_qzone) }
    private val wechat by lazy { contentView().findViewById<LinearLayout>(R.id.iv_weichat) }
    private val moment by lazy { contentView().findViewById<LinearLayout>(R.id.iv_moments) }
    private val friedns by lazy { contentView().findViewById<LinearLayout>(R.id.iv_friends) }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.layout_share_family, parent)
        parent.setOnClickListener{
            // A handler runs its action only when the click is not reported as repeated, and every
            // button below follows the same check.
            if (ClickDebouncer.isRepeatedClick(it).not()){
                GlobalScope.launch(Dispatchers.Main) {
                    // swallow clicks on the background
                }.attachView(it)
            }
        }

        cancel.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()){
                GlobalScope.launch(Dispatchers.Main) {
                    dismissDialog()
                }.attachView(it)
            }
        }
        qq.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()){
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(fid, ShareTarget.QQ)
                }.attachView(it)
            }
        }
        qzone.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()){
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(fid, ShareTarget.QZONE)
                }.attachView(it)
            }
        }
        wechat.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()){
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(fid, ShareTarget.WEIXIN)
                }.attachView(it)
            }
        }
        moment.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()) {
                GlobalScope.launch(Dispatchers.Main) {
                    reqShareFamilyData(fid, ShareTarget.WEIXIN_MONMENT)
                }.attachView(it)
            }
        }
        friedns.setOnClickListener {
            if (ClickDebouncer.isRepeatedClick(it).not()) {
                GlobalScope.launch(Dispatchers.Main) {
                    shareWithFriends()
                }.attachView(it)
            }
        }
    }

    private fun reqShareFamilyData(fid: Int, target: ShareTarget) {
        // Without an activity the method returns silently, so no request is sent and no toast is
        // shown.
        val act = activity ?: return
        act.reqLifecycleOwner(FamilyService::class.java,
                { it.getChatGroupShareInfo(fid) },
                {
                    // A response with null data does nothing at all, while data with any empty
                    // field shows the tips toast instead of sharing.
                    val data = it.data
                    if(data != null) {
                        if(data.title.isNotEmpty() && data.content.isNotEmpty() && data.icon.isNotEmpty() && data.url.isNotEmpty()) {
                            shareWithPlatform(ShareFamilyData(data.title, data.content, data.icon, data.url, fid), target)
                        } else {
                            ToastUtil.show(getString(R.string.family_search_tips_title))
                        }
                    }
                },
                {
                    // The failure callback shows the same toast as incomplete data, so the user
                    // cannot tell the two cases apart.
                    ToastUtil.show(getString(R.string.family_search_tips_title))
                })
    }

    private fun shareWithPlatform(data: ShareFamilyData, target: ShareTarget) {
        val title = data.title
        val content = data.content
        val url = data.url
        val fid = data.fid
        val cc: String = EnvUtils.channelCode()
        val cv: String = EnvUtils.clientVersion()
        // share_channel is whatever ShareTarget's toString returns for the chosen target.
        val shareChannel = target.toString()
        val shareId = UserManager.ins().uid.toString()
        // Parameters are appended starting with '&', so the server url is expected to already
        // carry a query. For example, "p?a=1" with fid 7 becomes
        // "p?a=1&cc=…&share_id=…&familyId=7&uid=…". share_id and uid both hold the current user's
        // uid.
        val newShareUrl = url + "&cc=" + cc + "&cv=" + cv + "&share_channel=" + shareChannel + "&share_id=" + shareId + "&familyId=" + fid + "&uid=" + UserManager.ins().uid
        val webContent = ShareWebContent(title, content, newShareUrl)
        webContent.setImage(ShareImage(data.icon))
        ShareClients.getGlobalShareClient().share(hostActivity, target, webContent, object : ShareManager.ShareListener {

            override fun onShareStart(shareTarget: ShareTarget) {
                // Closing goes through cancel's debounced listener, which calls dismissDialog,
                // rather than dismissing directly.
                cancel.performClick()
            }

            override fun onShareResult(type: ShareTarget, code: Int, e: Throwable?) {
                //弹出提示
                Logger.log(makeLogMsg("type=$type, code=$code, error=$e"))
                // Only codes 200, 201 and 202 show a toast, and any other code is only logged.
                when (code) {
                    200 -> ToastUtil.show("\u5206\u4eab\u6210\u529f")
                    201 -> ToastUtil.show("\u5206\u4eab\u53d6\u6d88")
                    202 -> ToastUtil.show("\u5206\u4eab\u5931\u8d25")
                }
            }

        })
    }

    private fun shareWithFriends() {
        // The invite dialog is shown first and this one is closed afterwards. Without an activity,
        // only the close happens.
        activity?.let { FamilyInviteFriendsChatListDialog(it).show() }
        cancel.performClick()
    }

    /**
     * This override only delegates to the superclass and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
