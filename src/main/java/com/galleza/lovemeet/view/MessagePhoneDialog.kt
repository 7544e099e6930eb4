/*
 * Shows a dialog explaining that calls stay locked until an intimacy level is reached, with close,
 * gift and chat buttons. The gift and chat buttons behave differently depending on whether the
 * dialog's context is already an IMMessageListActivity: there they act in place, and anywhere else
 * they launch that activity for uid. Every button ends by dismissing the dialog.
 */
package com.galleza.lovemeet.view

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.lovemeet.IMMessageListActivity
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.onClick

/**
 * type only selects the hint text, and uid is only passed to IMMessageListActivity.Launcher.
 */
class MessagePhoneDialog(activity: FragmentActivity,val type:Int,val uid:Int) : BottomBaseDialog(activity){

    override fun isClickParentDismiss(): Boolean {
        return false
    }
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_message_phone, parent)
        val btnClose = parent.findViewById<ImageView>(R.id.close)
        btnClose.onClick {
            dismiss()
        }
        val txSend = parent.findViewById<TextView>(R.id.txSend)
        txSend.onClick {
            // Inside the chat screen, the gift wall opens on the current instance instead of
            // launching a new one.
            if (context is IMMessageListActivity) {
                (context as IMMessageListActivity).showGiftWall()
                dismiss()
            } else {
                // Elsewhere the context is cast to FragmentActivity, and the chat screen is
                // launched with an extra string argument.
                IMMessageListActivity.Launcher(context as FragmentActivity, uid,"showGifWall").launch()
                dismiss()
            }
        }
        val txChat = parent.findViewById<TextView>(R.id.txChat)
        txChat.onClick {
            // The chat screen is already showing, so closing the dialog is enough.
            if (context is IMMessageListActivity) {
                dismiss()
            } else {
                IMMessageListActivity.Launcher(context as FragmentActivity, uid).launch()
                dismiss()
            }
        }
        val txContent = parent.findViewById<TextView>(R.id.txhint)
        // type 1 unlocks video calls, any other type voice calls
        txContent.text = if(type == 1)"亲密度需达到4℃以上\n才能解锁视频通话哦\n对方每回复您一条消息可增加1℃"
        else "亲密度需达到4℃以上\n才能解锁语音通话哦\n对方每回复您一条消息可增加1℃"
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
        return Gravity.CENTER_HORIZONTAL
    }
}
