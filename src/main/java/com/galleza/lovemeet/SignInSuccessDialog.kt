/*
 * Shows a check-in success dialog on top of BottomBaseDialog, which calls buildContentLayout to
 * fill the dialog and reads the overridden hooks for animation, gravity and dismiss behaviour. The
 * reward comes from the SignStatus and the day total from the constructor.
 */
package com.galleza.lovemeet

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.base.common.core.utils.AppContext
import com.galleza.lovemeet.http.SignStatus
import com.galleza.lovemeet.util.onClick
import com.galleza.lovemeet.view.BottomBaseDialog

/**
 * 签到成功弹窗
 */
class SignInSuccessDialog(
    activity: FragmentActivity,
    private val signStatus: SignStatus,
    private val day: Int
) : BottomBaseDialog(activity) {

    @SuppressLint("SetTextI18n")
    override fun buildContentLayout(parent: FrameLayout) {
        // Inflating into parent must come before the findViewById lookups below, which search the
        // views just added.
        View.inflate(context, R.layout.dialog_sign_in_success, parent)
        val close = parent.findViewById<ImageView>(R.id.close)
        close.onClick {
            dismiss()
        }
        val content = parent.findViewById<TextView>(R.id.signInContent)
        // Only the appended count-plus-title part is coloured: count 5 with title T reads "…获得5T",
        // and just "5T" gets the span.
        content.text = SpannableStringBuilder("您已成功签到 获得").append(
            "${signStatus.count}${signStatus.title}",
            ForegroundColorSpan(
                AppContext.getContext().getColor(R.color.FFEA5504)
            ),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val content2 = parent.findViewById<TextView>(R.id.signInContent2)
        content2.text = "已经累计签到${day}天"
    }

    /**
     * Show and dismiss both load the same no_anim resource.
     */
    override fun getShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getGravity(): Int {
        return 1
    }


    /**
     * Taps outside the content do not close the dialog, so the close icon is the shown way out.
     */
    override fun isClickParentDismiss(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return true
    }


    override fun isStatusBarColorTransparent(): Boolean {
        return false
    }
}
