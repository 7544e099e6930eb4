/*
 * A bottom dialog for creating a family red package. It builds the form, loads the server's limits
 * for total gold, package count and per-package gold, and checks the two number fields against
 * those limits. checkRange recolors the fields, shows or hides an animated tip and turns the send
 * button on or off. send reads the fields, falls back to a default title, posts the request, and
 * on success passes the returned message to the callback and closes. isTipsShow, showing and
 * hiding are shared by showTips and hideTips so that fades already under way are not started
 * again.
 */
package com.galleza.lovemeet.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import lib.base.common.core.utils.AppContext as GlobalContext
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.common.core.ui.widget.toast.ToastUtil
import com.galleza.lovemeet.R
import com.galleza.lovemeet.bean.GroupChatBean
import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatRedPackContent
import app.rx.livedata.getUserOnce
import app.chatgroup.api.FamilyRedPackageService
import com.galleza.lovemeet.family.http.RedPackageSendParam
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.util.reqLifecycleOwner
import com.galleza.lovemeet.view.BottomBaseDialog
import com.galleza.lovemeet.view.MessageChargeDialog
import network.client.NoRetryPolicy

//创建红包
class RedPackageCreateDialog(
        fragmentActivity: FragmentActivity,
        private val liveId: Int,
        private val name: String,
        private val createSuccessCallback: (GroupChatBean) -> Unit
) : BottomBaseDialog(fragmentActivity) {

    /**
     * isTipsShow is whether the tip should be visible; showing and hiding are true only while the
     * matching 300 ms fade runs.
     */
    private var isTipsShow = false
    private var showing = false
    private var hiding = false

    /**
     * These defaults stay in force until getConfig succeeds with data; then the success block
     * replaces all four, and an error or null data leaves them unchanged.
     */
    private var maxGold = 500
    private var maxNum = 100
    private var leastSingleGold = 1
    private var mostSingleGold = 200

    override fun isDarkFort(): Boolean {
        return false
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun configParam(dialog: Dialog?) {

    }

    /**
     * The config request starts only after initWidget, so any validation before its response
     * arrives uses the default limits.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, 2131493000, parent)
        parent.run {
            findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(ScreenUtils.getStatusBarHeight(this@RedPackageCreateDialog.context))
        }
        initWidget()

        // The error and finally blocks are empty and no retry is made, so a failed config load is
        // silent.
        reqLifecycleOwner(
                FamilyRedPackageService::class.java,
                { it.getConfig(liveId) },
                successBlock = {
                    it.data?.run {
                        this@RedPackageCreateDialog.maxGold = this.maxGold
                        this@RedPackageCreateDialog.maxNum = this.maxNum
                        this@RedPackageCreateDialog.leastSingleGold = this.leastSingleGold
                        this@RedPackageCreateDialog.mostSingleGold = this.mostSingleGold
                    }
                },
                errorBlock = {},
                doFinallyBlock = {},
                retryPolicy = NoRetryPolicy::class.java
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initWidget() {
        // The label lets nested lambdas hand the inflated container, rather than the view being
        // configured, to the listeners and watchers.
        parent.run layout@{
            findViewById<ImageView>(R.id.back).run {
                setOnClickListener { dismiss() }
            }
            findViewById<ScrollView>(R.id.redPackageCreateScrollView).run {
                setOnTouchListener(ScrollViewTouchListener(this@layout, this@RedPackageCreateDialog))
            }
            UserModelRepositoryGlue.forCurrentUser().getUserOnce(this@RedPackageCreateDialog, UserModelObserver(this@layout))
            findViewById<TextView>(R.id.redPackageCreateSendTitle).run {
                // The title wraps the target name in corner brackets, with only the name in bold.
                text = SpannableStringBuilder("发给「").append(name, StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append("」")
            }
            findViewById<EditText>(R.id.redPackageCreateGoldNum).run {
                addTextChangedListener(GoldNumWatcher(this@layout, this@RedPackageCreateDialog))
            }
            findViewById<EditText>(R.id.redPackageCreateNumNum).run {
                addTextChangedListener(NumNumWatcher(this@layout, this@RedPackageCreateDialog))
            }
            findViewById<EditText>(R.id.redPackageCreateContent).run {
                addTextChangedListener(ContentWatcher(this@layout))
            }
            findViewById<TextView>(R.id.redPackageCreateSend).run {
                setOnClickListener {
                    send()
                }
            }
            findViewById<Space>(R.id.redPackageBottomTipSpace).run {
                // Spacer height is the screen height minus 575dp and the status bar, floored at
                // 15dp. For example, at density 3 a 2000px screen with a 75px status bar gives
                // 2000 - 1725 - 75 = 200px; a shorter screen goes negative and gets 45px instead.
                layoutParams.height = Math.max(ScreenUtil.getScreenHeight(this@layout.context) - 575.dpToPx() - ScreenUtils.getStatusBarHeight(this@layout.context), 15.dpToPx())
            }
            findViewById<EditText>(R.id.redPackageCreateGoldNum).run {
                // Focus starts in the gold field.
                requestFocus()
            }
        }
    }

    private fun send() {
        // Empty or non-numeric text becomes -1, and send passes both numbers into the request
        // without checking them again.
        var goldNum = try {
            parent.findViewById<EditText>(R.id.redPackageCreateGoldNum).text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }
        var num = try {
            parent.findViewById<EditText>(R.id.redPackageCreateNumNum).text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }
        var content = parent.findViewById<EditText>(R.id.redPackageCreateContent).text.toString()
        // A blank title, such as only spaces, is replaced by a string resource.
        if (content.isBlank()) {
            content = GlobalContext.getString(2131820774)
        }
        val param = RedPackageSendParam(
                liveId = liveId,
                content = GroupChatContent(redPackContent = GroupChatRedPackContent(
                        title = content,
                        golds = goldNum,
                        nums = num
                ))
        )
        reqLifecycleOwner(
                FamilyRedPackageService::class.java,
                { it.sendRedPackage(param) },
                successBlock = {
                    it.data?.run {
                        // The callback and dismiss run only when both the response data and its
                        // msg are non-null; otherwise the dialog stays open with no message.
                        msg?.let {
                            Logger.log(makeLogMsg("red package create success"))
                            createSuccessCallback(it)
                            dismiss()
                        }
                    }
                },
                errorBlock = {
                    if (it.code == 5005) {
                        MessageChargeDialog(requireActivity(), it.message ?: "").show()
                    } else {
                        ToastUtil.show(
                                it.message?.run { if (isNotBlank()) this else null }
                                        ?: "发送红包失败"
                        )
                    }
                }
        )
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its tip, turns its
     * fields red and returns, so only one tip shows at a time. The count limit is enforced only
     * when isNum is true, while the gold limit and the per-package bounds are checked on every
     * call.
     */
    fun checkRange(isNum: Boolean) {//true:num, false:goldNum
        val goldNumText = parent.findViewById<EditText>(R.id.redPackageCreateGoldNum)
        val goldUnitText = parent.findViewById<TextView>(R.id.redPackageCreateGoldUnit)
        val numUnitText = parent.findViewById<TextView>(R.id.redPackageCreateNumUnit)
        val numNumText = parent.findViewById<EditText>(R.id.redPackageCreateNumNum)
        val goldNum = try {
            goldNumText.text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }
        val num = try {
            numNumText.text.toString().toInt()
        } catch (e: NumberFormatException) {
            -1
        }

        // An unparsed value of -1 is always within its maximum, so a field that is cleared goes
        // back to the normal color.
        if (num <= maxNum) {
            toNormal(numNumText, numUnitText)
        }
        if (goldNum <= maxGold) {
            toNormal(goldNumText, goldUnitText)
        }
        if (isNum) {
            if (num > maxNum) {
                showTips(GlobalContext.getString(2131820784, maxNum))
                toRed(numNumText, numUnitText)
                return
            }
        }
        if (goldNum > maxGold) {
            showTips(GlobalContext.getString(2131820787, maxGold))
            toRed(goldNumText, goldUnitText)
            return
        }
        // Integer division truncates. For example, 5 gold over 10 packages gives 0, which is below
        // a minimum of 1. A count of 0 skips both per-package checks, which avoids dividing by
        // zero.
        if (goldNum != -1 && num != -1 && num != 0 && goldNum / num < leastSingleGold) {
            showTips(GlobalContext.getString(2131820785, leastSingleGold))
            toRed(goldNumText, goldUnitText, numUnitText, numNumText)
            return
        }
        // For example, 450 gold over 2 packages gives 225, which is above the default maximum of
        // 200.
        if (goldNum != -1 && num != -1 && num != 0 && goldNum / num > mostSingleGold) {
            showTips(GlobalContext.getString(2131820786, mostSingleGold))
            toRed(goldNumText, goldUnitText, numUnitText, numNumText)
            return
        }
        // The tip is hidden only when no check failed, and the button state is then decided by the
        // expression below.
        hideTips()
        parent.findViewById<TextView>(R.id.redPackageCreateSend).run {
            // Reached when every checked rule holds. Both fields must parse, and the count must be
            // within its maximum, for the button to be enabled.
            isEnabled = goldNum != -1 && num != -1 && num <= maxNum
        }
    }

    /**
     * Resets the given views to the normal text color from resources.
     */
    private fun toNormal(vararg views: TextView) {
        views.forEach {
            it.setTextColor(GlobalContext.getResources().getColor(2131100359))
        }
    }

    /**
     * Besides coloring the views, this disables the send button, so any failed check leaves the
     * button off until a later call passes every check.
     */
    private fun toRed(vararg views: TextView) {
        views.forEach {
            it.setTextColor(Color.parseColor("#EE5345"))
        }
        requireView().findViewById<TextView>(R.id.redPackageCreateSend).run {
            isEnabled = false
        }
    }


    /**
     * The tip text is updated on every call, but the fade-in starts only when the tip is not
     * already shown and not already fading in.
     */
    private fun showTips(tips: String) {
        parent.findViewById<TextView>(R.id.redPackageCreateTip).run {
            text = tips
            if (!isTipsShow && !showing) {
                isTipsShow = true
                showing = true
                // Clearing hiding lets a later hideTips start a new fade-out even if the previous
                // one has not finished.
                hiding = false
                visibility = View.VISIBLE
                val animation = AlphaAnimation(0f, 1f).apply {
                    duration = 300
                }
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {

                    }

                    // Only showing is cleared here, because isTipsShow was already set when the
                    // fade-in began.
                    override fun onAnimationEnd(animation: Animation?) {
                        showing = false
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
                this.startAnimation(animation)
            }
        }
    }

    private fun hideTips() {
        parent.findViewById<TextView>(R.id.redPackageCreateTip).run {
            // The fade-out runs only when the tip is logically shown and not already fading out;
            // isTipsShow is cleared at once so that showTips can start again.
            if (isTipsShow && !hiding) {
                isTipsShow = false
                hiding = true
                showing = false
                val animation = AlphaAnimation(1f, 0f).apply {
                    duration = 300
                }
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    // The view is set to GONE only when the fade ends, so it stays visible while
                    // it fades.
                    override fun onAnimationEnd(animation: Animation?) {
                        visibility = View.GONE
                        hiding = false
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
                startAnimation(animation)
            }
        }
    }

    companion object
}
