/*
 * Shows a bottom dialog with up to seven daily sign-in reward slots and a confirm button that
 * signs in through SignService. buildContentLayout inflates the layout, wires the close and
 * confirm clicks, then calls initData, which wraps each slot view in a DayHolder and stores it in
 * holderList in day order. Which slots count as claimed, today or highlighted follows from
 * data.count and data.todaySign(). After a successful sign-in the holder at index data.count is
 * highlighted, and onDestroyView cancels the holders' star animators.
 */
package com.galleza.lovemeet

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galleza.lovemeet.component.SignInManager
import com.galleza.lovemeet.http.ApiCommonSignStatusBean
import app.api.v1.SignService
import com.galleza.lovemeet.http.SignStatus
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.util.reqSupervisorScope
import com.galleza.lovemeet.view.BottomBaseDialog
import kotlinx.android.synthetic.main.sign_in_dialog.*
import kotlinx.android.synthetic.main.sign_in_dialog.view.*
import lib.base.common.core.utils.AppContext
import lib.common.core.ui.widget.toast.ToastUtil

/**
 * The code here only reads data, so data.count stays the total from before any sign-in made in
 * this dialog; closeCallback runs only from the close button.
 */
class SignInDialog(activity: FragmentActivity, private val data: ApiCommonSignStatusBean, private val closeCallback: (() -> Unit)?)
    : BottomBaseDialog(activity) {

    @SuppressLint("SetTextI18n")
    fun initData() {
        val count = data.count
        val todaySign = data.todaySign()

        parent.signInText.setText(SpannableStringBuilder("已累计签到 ")
                .append("$count", ForegroundColorSpan(mainColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append(" 天"))

        // Settings are matched to slot views by index, and entries past the seventh view are
        // skipped. Example with count 3: if today is unsigned, indices 0 to 2 are claimed and
        // index 3 gets the today background; if today is signed, index 2 is highlighted and index
        // 3 gets the plain background.
        data.setting.forEachIndexed { i, signStatus ->
            if (i > dayList.size - 1) return@forEachIndexed
            val dayView = dayList[i]
            val dayHolder = DayHolder(dayView, signStatus, i < count)
            if (todaySign && i == count - 1) {
                dayHolder.playTodayHighlight()
            } else {
                dayHolder.applyBackground(!todaySign && i == count)
            }
            // This runs after playTodayHighlight and recolors the day-number background, which for
            // the highlighted claimed slot is the color the highlight already set.
            dayHolder.setDayNumber(i + 1)
            holderList.add(dayHolder)
        }

        // Confirm is enabled only while today is unsigned.
        parent.findViewById<TextView>(R.id.signInConfirm).isEnabled = !data.todaySign()
    }


    @SuppressLint("SetTextI18n")
    class DayHolder(val dayView: View, val signStatus: SignStatus, val claimed: Boolean) {
        val animators = ArrayList<ObjectAnimator>()

        init {
            dayView.signInDayImage.setImageURI(signStatus.img)
            dayView.signInContent.apply {
                // A claimed slot shows only a fixed label in mainColor; an unclaimed one shows the
                // reward title plus its count, with only the count colored.
                text = if (claimed) {
                    SpannableStringBuilder()
                            .append("已领取", ForegroundColorSpan(mainColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    SpannableStringBuilder(signStatus.title)
                            .append(" + ${signStatus.count}", ForegroundColorSpan(mainColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        /**
         * Replaces the slot's background and text with the highlighted look, then starts a
         * rotation and two star fades that repeat until cancelled.
         */
        fun playTodayHighlight() {
            dayView.setBackgroundResource(R.drawable.sign_in_selector)
            dayView.signInDayText.setBackgroundColor(Color.parseColor("#FCCB24"))
            dayView.signInContent.apply {
                text = SpannableStringBuilder()
                        .append("${signStatus.title} + ${signStatus.count}", ForegroundColorSpan(Color.parseColor("#FFFFFF")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            dayView.signInDayRotateImage.visibility = View.VISIBLE
            dayView.signInDayRotateImage.startAnimation(RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F).apply {
                interpolator = LinearInterpolator()
                duration = 1500
                repeatCount = RotateAnimation.INFINITE
            })

            dayView.signInStar1.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(dayView.signInStar1, "alpha", 0F, 1F, 0F).apply {
                startDelay = 250
                interpolator = LinearInterpolator()
                // The two stars differ in delay (250 vs 750 ms) and period (2250 vs 1500 ms), so
                // their fades drift apart over time.
                duration = 1500 + 750
                repeatCount = ObjectAnimator.INFINITE
            }.also { animators.add(it) }.start()

            dayView.signInStar2.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(dayView.signInStar2, "alpha", 0F, 1F, 0F).apply {
                startDelay = 750
                interpolator = LinearInterpolator()
                duration = 1500
                repeatCount = ObjectAnimator.INFINITE
            }.also { animators.add(it) }.start()
        }

        /**
         * isToday selects the today selector for the first unsigned slot; every other slot gets
         * the claimed selector.
         */
        fun applyBackground(isToday: Boolean) {
            // The drawable set first is replaced right away by the resource below
            dayView.background = AppContext.getContext().getDrawable(R.drawable.sign_in_claimed_bg)
            dayView.setBackgroundResource(if (isToday) {
                R.drawable.sign_in_today_claimed_selector
            } else {
                R.drawable.sign_in_claimed_selector
            })
        }

        fun setDayNumber(day: Int) {
            dayView.signInDayText.text = "$day"
            dayView.signInDayText.setBackgroundColor(Color.parseColor(if(claimed) "#FCCB24" else "#FD4D4E"))
        }
    }

    /**
     * The lookup is lazy because the views exist only after buildContentLayout inflates the
     * layout, which happens before initData reads this list.
     */
    private val dayList by lazy {
        listOf<View>(
                parent.findViewById(R.id.signInDay1),
                parent.findViewById(R.id.signInDay2),
                parent.findViewById(R.id.signInDay3),
                parent.findViewById(R.id.signInDay4),
                parent.findViewById(R.id.signInDay5),
                parent.findViewById(R.id.signInDay6),
                parent.findViewById(R.id.signInDay7))
    }

    /**
     * Filled by initData in index order, so holderList[i] is the holder for day i + 1.
     */
    private val holderList = ArrayList<DayHolder>()


    override fun getShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.sign_in_dialog, parent)
        parent.apply {
            // Closing runs the callback before dismissing.
            close.onClick {
                closeCallback?.invoke()
                dismiss()
            }

            signInConfirm.onClick {
                reqSupervisorScope(this@SignInDialog, SignService::class.java,
                        { it.signIn() },
                        {
                            // The UI updates and the follow-up dialog are skipped if the host
                            // activity is going away, but the sign cache is still refreshed below.
                            if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                                // data.count is the pre-sign-in total, so it indexes the slot just
                                // signed and count + 1 is the new day number; with count 3 this
                                // shows setting[3] as day 4.
                                SignInSuccessDialog(hostActivity,
                                        data.setting[data.count],
                                        data.count + 1).show()

                                this@SignInDialog.signInConfirm.isEnabled = false
                                signInText.apply {
                                    text = SpannableStringBuilder("已累计签到 ")
                                            .append("${data.count + 1}", ForegroundColorSpan(mainColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            .append(" 天")
                                }
                                // Highlights the newly signed slot in place without rebuilding the
                                // other slots.
                                holderList[data.count].playTodayHighlight()
                            }
                            SignInManager.updateSignCache()
                        },
                        {
                            ToastUtil.show("签到失败，请再试试吧")
                        })
            }

            initData()

        }
    }

    override fun isClickParentDismiss(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return true
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return 1
    }

    /**
     * Stops the repeating star animators before the view is torn down.
     */
    override fun onDestroyView() {
        holderList.forEach { holder -> holder.animators.forEach { it.cancel() } }
        super.onDestroyView()
    }
}
