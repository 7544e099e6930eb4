/*
 * Shows a full-screen, undimmed overlay in which a gift image rises from the bottom of the screen,
 * grows, shrinks and settles at its layout position, and then closes itself. buildContentLayout
 * inflates the layout and builds the animation chain on the main thread. When the chain ends, the
 * optional callback runs and the dialog dismisses. The companion object puts a dialog into
 * DialogQueueManager, which builds it later for whichever activity is on top.
 */
package com.galleza.lovemeet.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.report.QueueDialogBean
import com.galleza.lovemeet.DialogQueueManager
import com.galleza.lovemeet.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import sdk.core.common.ui.screen.ScreenUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A blank image means no URI is loaded and there is no 300 ms reveal delay before the animation
 * starts. playFinishCallback runs once, just before the dialog dismisses.
 */
class GiftAnimDialog(activity: FragmentActivity, private val image: String = "", private val playFinishCallback: (() -> Unit)? = null) : BottomBaseDialog(activity) {


    override fun isClickParentDismiss(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * Removes the dim and the decor padding so that only the animated image shows over the screen
     * behind.
     */
    override fun configParam(dialog: Dialog?) {
        dialog?.let {
            it.window?.run {
                decorView.setPadding(0, 0, 0, 0)
                setDimAmount(0f)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                val lp: WindowManager.LayoutParams = attributes
                lp.gravity = Gravity.TOP or Gravity.CENTER
                lp.height = WindowManager.LayoutParams.FILL_PARENT
                val heightPixels: Int = ScreenUtil.getHeightPixels(context)
                val widthPixels: Int = ScreenUtil.getWidthPixels(context)
                // Width takes the smaller screen side and height the larger, so a 1920x1080
                // landscape screen still gets a 1080x1920 portrait window.
                lp.width = if (heightPixels < widthPixels) heightPixels else widthPixels;
                lp.height = if (heightPixels < widthPixels) widthPixels else heightPixels;
                attributes = lp
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getDismissAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.layout_dialog_gift_anim, parent)
        // When an image is given, the view starts hidden and is revealed by the coroutine below,
        // just before the motion begins.
        if (image.isNotBlank()) {
            parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).visibility = View.INVISIBLE
            parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).setImageURI(image)
        }
        parent.setBackgroundColor(parent.resources.getColor(R.color.color_00000000))

        // Starts at 0.7 so the first values of the scale-up animators match the view's resting
        // scale.
        parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).scaleX = 0.7f
        parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).scaleY = 0.7f


        // Translation runs from one screen height (off the bottom) through half the height to 0,
        // the position set by the layout.
        val screenHeight = ScreenUtil.getScreenHeight(parent.context)


        val animUpTranslateY = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", screenHeight.toFloat(), screenHeight.toFloat() / 2)
        animUpTranslateY.duration = 300L

        val animDownTranslateY = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "translationY", screenHeight.toFloat() / 2, 0f)
        animDownTranslateY.duration = 300L

        val animUpScaleX = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 0.7f, 1f)
        animUpScaleX.duration = 600L

        val animUpScaleY = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 0.7f, 1f)
        animUpScaleY.duration = 600L

        val animDownScaleX = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleX", 1f, 0.7f)
        animDownScaleX.duration = 600L

        val animDownScaleY = ObjectAnimator.ofFloat(parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage), "scaleY", 1f, 0.7f)
        animDownScaleY.duration = 600L

        // Runs on the main dispatcher. The delay lets the image load while hidden, and the view is
        // touched only on the UI thread.
        MainScope().launch {
            if (image.isNotBlank()) {
                delay(300)
                parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage).visibility = View.VISIBLE
            }

            // The timeline is as follows: 0–300 ms rise to mid-screen; 300–900 ms scale 0.7 to 1;
            // 900–1500 ms scale back to 0.7; 1500–1800 ms slide to the final position. The
            // after(delay) calls fix each start time from the beginning of the set.
            val fullAnim = AnimatorSet().apply {
                play(animUpTranslateY)
                play(animDownTranslateY).after(1500L)
                play(animUpScaleX).with(animUpScaleY).after(300L)
                play(animDownScaleX).with(animDownScaleY).after(900L)
                addListener(object : Animator.AnimatorListener {
                    // Fires when the last animator finishes, at about 1800 ms. The callback runs
                    // before dismiss(), so it still sees the dialog open.
                    override fun onAnimationEnd(animation: Animator?) {
                        playFinishCallback?.invoke()
                        dismiss()

                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {


                    }
                })
                start()
            }
        }

    }


    companion object {
        /**
         * The factory runs only when the queue reaches this entry, and it uses the activity that
         * is on top at that moment. The dialog is wrapped in an already-completed deferred, and no
         * finish callback is passed.
         */
        fun push2DialogQueue(image: String, priority: Int) {
            val params = QueueDialogBean(priority) { topActivity, _ ->
                CompletableDeferred(GiftAnimDialog(topActivity, image))
            }
            DialogQueueManager.enqueue(params)
        }
    }
}
