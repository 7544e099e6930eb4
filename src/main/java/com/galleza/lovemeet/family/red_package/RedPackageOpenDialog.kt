/*
 * Shows a group-chat red-package dialog, either as the unopened envelope or straight away as the
 * detail page with its list of draw records. buildContentLayout inflates the layout and picks the
 * starting path from showOpen. Tapping the envelope calls open(), which loops the SVGA animation
 * while the draw request runs, then fetches details through reqDetail. reqDetail fills the detail
 * page through initDetail, hands the refreshed content to openCallback and then runs the
 * transition it was given. open(), the animation callback and reqDetail's completion all read and
 * write the flags opening, requestEnd and openSuccess.
 */
package com.galleza.lovemeet.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatRedPackContent
import com.galleza.lovemeet.family.http.ApiChatGroupRedPackInfoBean
import app.chatgroup.api.FamilyRedPackageService
import app.chatgroup.api.RedPackDrawInfo
import app.chatgroup.api.RedPackRequest
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.ellipsizeWith
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.view.BottomBaseDialog
import com.gyf.immersionbar.ktx.immersionBar
import network.client.NoRetryPolicy
import app.core.common.account.user.UserManager
import lib.base.common.core.utils.AppContext
import lib.common.core.ui.widget.toast.ToastUtil
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.logger.Logger
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser

import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.SVGARange

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from the companion factories, which fix
 * showOpen to choose the first page.
 */
class RedPackageOpenDialog private constructor(
    activity: FragmentActivity,
    private val liveId: Int,
    private val bean: GroupChatBean,
    private val showOpen: Boolean,
    private val openCallback: (GroupChatRedPackContent) -> Unit) : BottomBaseDialog(activity) {

    private val parser = SVGAParser(activity)

    companion object {
        // Skips the envelope page; the detail request runs at once and slides the detail page in
        // when it succeeds.
        fun showDetail(activity: FragmentActivity, liveId: Int, bean: GroupChatBean, openCallback: (GroupChatRedPackContent) -> Unit) {
            RedPackageOpenDialog(activity, liveId, bean, false, openCallback).show()
        }

        // Starts on the envelope page; the detail page appears only after opening or after tapping
        // the detail entry.
        fun showWithOpen(activity: FragmentActivity, liveId: Int, bean: GroupChatBean, openCallback: (GroupChatRedPackContent) -> Unit) {
            RedPackageOpenDialog(activity, liveId, bean, true, openCallback).show()
        }
    }

    private val sender = bean.sendUser

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    /**
     * The layout must be inflated before initSVGA, initWidget and the page setup, because each of
     * them looks views up through parent.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_red_package_open, parent)
        initSVGA()
        initWidget()
        if (showOpen) {
            initOpen()
            showOpenWithAnim()
        } else {
            reqDetail(this::showDetailWithTrans)
        }
    }

    override fun isStatusBarColorTransparent(): Boolean = false
    override fun changeWindowType(): Boolean = true
    override fun isClickParentDismiss(): Boolean = false

    /**
     * Parsing is asynchronous, and a failure is only logged, so the open button then has no
     * animation to play.
     */
    private fun initSVGA() {
        parser.parse("svga/message_system_reward_open.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {
                Logger.info("RedPackageOpenDialog  parse message_system_reward_open.svga error!")
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger.info("RedPackageOpenDialog parse message_system_reward_open.svga done!")
                val openAni = parent.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
                openAni?.videoItem = videoItem
                // Starts on the short range SVGARange(0, 1) instead of the whole animation; open()
                // later calls startAnimation() with no range when the user taps.
                openAni?.startAnimation(SVGARange(0, 1))
            }
        })
    }

    fun initWidget() {
        parent.findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
        // Returns from the detail page to the envelope and shows close again, since
        // showDetailWithOpenAnim hides it.
        parent.findViewById<ImageView>(R.id.back).onClick {
            this@RedPackageOpenDialog.parent.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).visibility = View.GONE
            val open = this@RedPackageOpenDialog.parent.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
            open.visibility = View.VISIBLE
            this@RedPackageOpenDialog.parent.findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
        }
    }

    /**
     * Fills the envelope page from the message's cached redPackContent, so the state shown is the
     * one stored with the chat message.
     */
    private fun initOpen() {
        val open = parent.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
        open.onClick {
            open()
        }
        parent.findViewById<SafetySimpleDraweeView>(R.id.redPackageOpenAvatar).avatar(sender.portrait, sender.gender)
        val detail = parent.findViewById<TextView>(R.id.redPackageOpenDetail)
        detail.onClick {
            reqDetail(this::showDetailWithOpenAnim)
        }
        parent.findViewById<TextView>(R.id.redPackageOpenInfo).text = AppContext.getString(R.string.red_package_info, sender.nick.ellipsizeWith(8))
        val content = bean.chatContent.redPackContent
        // Three cases: already claimed shows the amount, expired or empty shows the server's
        // statusContent, and anything else shows the greeting and the open button.
        if (content.hasGet()) {
            parent.findViewById<TextView>(R.id.redPackageOpenContent).visibility = View.INVISIBLE
            val spanStr = SpannableStringBuilder()
            val gold = content.earnGolds.toString()
            // For example, earnGolds 120 appends "120" at 60dp, because the second
            // AbsoluteSizeSpan argument is dip, then bolds characters 0 to 3; the unit text after
            // it keeps the default size.
            spanStr.append(gold, AbsoluteSizeSpan(60, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr.setSpan(StyleSpan(Typeface.BOLD), 0, gold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr.append("金币")
            parent.findViewById<TextView>(R.id.redPackageOpenGold).apply {
                visibility = View.VISIBLE
                text = spanStr
            }
        } else if (content.isPastDue() || content.isEmpty()) {
            parent.findViewById<TextView>(R.id.redPackageOpenInfoContent).apply {
                visibility = View.VISIBLE
                text = content.statusContent
            }
            parent.findViewById<TextView>(R.id.redPackageOpenContent).visibility = View.INVISIBLE
        } else {
            parent.findViewById<TextView>(R.id.redPackageOpenContent).text = content.content.ellipsizeWith(9)
            open.visibility = View.VISIBLE
        }
        // The detail entry is hidden only from other users who can still grab the package
        if (content.hasGet() || !content.canGet() || sender.id == UserManager.ins().userId) {
            detail.visibility = View.VISIBLE
            parent.findViewById<ImageView>(R.id.redPackageOpenArrow).visibility = View.VISIBLE
            if (content.hasGet()) {
                // Once the package is claimed, the open button is hidden and only the detail entry
                // leads on.
                open.visibility = View.INVISIBLE
            }
        } else {
            detail.visibility = View.INVISIBLE
            parent.findViewById<ImageView>(R.id.redPackageOpenArrow).visibility = View.INVISIBLE
        }
    }

    /**
     * Shared request state: opening blocks a second tap while a draw is in flight, requestEnd
     * stops the looping animation, and openSuccess records whether the last detail response had
     * code 0.
     */
    private var openSuccess = false
    private var opening = false
    private var requestEnd = false

    internal fun open() {
        if (opening) return
        opening = true
        // Reset before the animation starts; otherwise a requestEnd left over from an earlier
        // request would stop the loop after a single pass.
        requestEnd = false
        val open = parent.findViewById<SVGAImageView>(R.id.redPackageOpenOpen)
        open.startAnimation()
        open.callback = object : SVGACallback {
            override fun onPause() {}

            // Restarts the animation each time it finishes until a request path sets requestEnd,
            // so the envelope keeps moving for as long as the draw takes.
            override fun onFinished() {
                if (!requestEnd) {
                    open.startAnimation()
                }
            }

            override fun onRepeat() {}

            override fun onStep(frame: Int, percentage: Double) {}
        }
        // The draw itself returns RedPackDrawInfo, which is not used here; the second lambda
        // instead runs reqDetail, whose completion sets requestEnd and ends the loop.
        reqSupervisorScope<FamilyRedPackageService, Unit, RedPackDrawInfo>({
            openRedPack(RedPackRequest(liveId, bean.msgId))
        }, {
            reqDetail {
                openSuccess = true
                opening = false
            }
        }, {
            // Shows the server message when it is not blank, and otherwise the fixed fallback
            // text.
            ToastUtil.showToast(it.message?.takeIf(String::isNotBlank) ?: "红包开启失败")
            openSuccess = false
            requestEnd = true
            opening = false
        }, onThrowable = {
            openSuccess = false
            requestEnd = true
            opening = false
        }, policy = NoRetryPolicy::class.java)
    }

    /**
     * Shared by both pages. On a response that carries data it fills the detail views, passes the
     * new content to openCallback so the caller can update its message, and then runs onSuccess,
     * which is one of the show-detail transitions or open()'s flag update.
     */
    private fun reqDetail(onSuccess: () -> Unit) {
        Logger.info(makeLogMsg("red package reqDetail"))
        reqSupervisorScope<FamilyRedPackageService, Unit, ApiChatGroupRedPackInfoBean>({
            getRedPackDetail(RedPackRequest(liveId, bean.msgId))
        }, { result ->
            result.data?.let {
                initDetail(it)
                openCallback(it.content)
                onSuccess.invoke()
            }
        }, {
            ToastUtil.showToast(AppContext.getString(R.string.red_package_detail_failed))
        }, complete = { result ->
            if (result == null) {
                ToastUtil.showToast(AppContext.getString(R.string.red_package_detail_failed))
            }
            openSuccess = result?.let { it.code == 0 } == true
            opening = false
            requestEnd = true
        }, policy = NoRetryPolicy::class.java)
    }

    /**
     * Binds one draw record row; the best views are set in both branches because recycled holders
     * keep the visibility left by their previous row.
     */
    internal class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.redPackageItemAvatar)
        private val name: TextView = itemView.findViewById(R.id.redPackageItemName)
        private val time: TextView = itemView.findViewById(R.id.redPackageItemTime)
        private val gold: TextView = itemView.findViewById(R.id.redPackageItemGold)
        private val best: TextView = itemView.findViewById(R.id.redPackageItemBest)
        private val bestImg: ImageView = itemView.findViewById(R.id.redPackageItemBestImg)

        fun bind(drawInfo: RedPackDrawInfo) {
            with(drawInfo.user) {
                avatar.avatar(portrait, gender)
                name.text = nick.ellipsizeWith()
            }
            time.text = drawInfo.time
            val spanStr = SpannableStringBuilder()
            // For example, gold 50 renders "50 " at the default size, followed by the unit at
            // 18dp.
            spanStr.append("${drawInfo.gold}")
            spanStr.append(" ")
            spanStr.append("金币", AbsoluteSizeSpan(18, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            gold.text = spanStr
            if (drawInfo.best) {
                best.visibility = View.VISIBLE
                bestImg.visibility = View.VISIBLE
            } else {
                best.visibility = View.GONE
                bestImg.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initDetail(data: ApiChatGroupRedPackInfoBean) {
        val content = data.content
        with(parent.findViewById<TextView>(R.id.redPackageAccount)) {
            onClick {
                aliMergePayTo()
            }
        }
        parent.findViewById<TextView>(R.id.redPackageGold).text = "${content.earnGolds}"
        parent.findViewById<SafetySimpleDraweeView>(R.id.redPackageAvatar).avatar(url = sender.portrait, gender = sender.gender)
        parent.findViewById<TextView>(R.id.redPackageTitle).text = content.title
        parent.findViewById<TextView>(R.id.redPackageContent).text = content.content
        parent.findViewById<TextView>(R.id.redPackageInfo).text = data.info
        // Only the first tip is shown; a null or empty list leaves the tip view as the layout
        // defines it.
        data.tips?.takeIf {
            it.isNotEmpty()
        }?.first()?.let {
            parent.findViewById<TextView>(R.id.redPackageTip).text = it
            parent.findViewById<TextView>(R.id.redPackageTip).visibility = View.VISIBLE
        }
        parent.findViewById<RecyclerView>(R.id.redPackageRecord)
            .apply {
                layoutManager = LinearLayoutManager(context)
                adapter = RecordAdapter(this@RedPackageOpenDialog.parent, this@RedPackageOpenDialog, data)
            }
        // When the viewer has not claimed the package, the amount row and the account link are
        // removed with GONE so that they take no space.
        if (!content.hasGet()) {
            parent.findViewById<ImageView>(R.id.redPackageArrow).visibility = View.GONE
            parent.findViewById<TextView>(R.id.redPackageGold).visibility = View.GONE
            parent.findViewById<TextView>(R.id.redPackageGoldUnit).visibility = View.GONE
            parent.findViewById<TextView>(R.id.redPackageAccount).visibility = View.GONE
        }
    }

    /**
     * Sets light status bar icons with statusBarDarkFont(false) before the detail page is shown.
     */
    private fun change2LightFort() {
        immersionBar {
            statusBarDarkFont(false)
        }
    }

    internal fun showDetailWithOpenAnim() {
        Logger.info(makeLogMsg("red package showDetailWithOpenAnim"))
        change2LightFort()
        val layout = parent
        val close = layout.findViewById<ImageView>(R.id.close)
        close.visibility = View.INVISIBLE
        // Runs in a new MainScope so the delay suspends without blocking the UI thread.
        MainScope().launch {
            // Slide the opened envelope away, then reveal the detail page
            val open = layout.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
            // For example, with open.top at 400px the envelope moves from a y offset of 400 to 800
            // over 300ms; the detail page is revealed after 200ms, before the slide finishes.
            val trans = TranslateAnimation(0f, 0f, open.top.toFloat(), 2 * open.top.toFloat())
            trans.duration = 300
            open.startAnimation(trans)
            delay(200)
            layout.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).visibility = View.VISIBLE
            open.visibility = View.INVISIBLE
        }
    }

    private fun showDetailWithTrans() {
        Logger.info(makeLogMsg("red package showDetailWithTrans"))
        change2LightFort()
        val detail = parent.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout)
        detail.visibility = View.VISIBLE
        // Slides the detail page in from the right edge, for example from an x offset of 1080px to
        // 0 on a screen 1080px wide, over 300ms.
        val trans = TranslateAnimation(ScreenUtil.getScreenWidth(parent.context).toFloat(), 0f, 0f, 0f)
        trans.duration = 300
        parent.findViewById<ConstraintLayout>(R.id.redPackageDetailLayout).startAnimation(trans)
        val open = parent.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout)
        open.visibility = View.INVISIBLE
    }

    /**
     * Shows the envelope background and layout together, then plays R.anim.anim_red_package_open
     * on the layout.
     */
    private fun showOpenWithAnim() {
        Logger.info(makeLogMsg("red package showOpenWithAnim"))
        parent.findViewById<View>(R.id.redPackageOpenBg).visibility = View.VISIBLE
        parent.findViewById<ConstraintLayout>(R.id.redPackageOpenLayout).apply {
            visibility = View.VISIBLE
            startAnimation(AnimationUtils.loadAnimation(this@RedPackageOpenDialog.parent.context, R.anim.anim_red_package_open))
        }
    }

    /**
     * The body is empty, so none of the base class's version of this step runs.
     */
    override fun configParam(dialog: Dialog?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
