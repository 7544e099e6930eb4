package com.galleza.lovemeet.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.report.DialogView
import app.ui.loading.IDialogStateListener
import com.galleza.lovemeet.R

/**
 * A sheet over the whole window of [hostActivity]: subclasses build their content into [parent],
 * which animates in on show and out on [dismissDialog]. The listener hears [STATE_SHOW] and
 * [STATE_DISMISS].
 */
abstract class BottomBaseDialog @JvmOverloads constructor(
    val hostActivity: FragmentActivity,
    private val stateListener: IDialogStateListener? = null
) : DialogFragment(), DialogView {

    private var dismissListener: (() -> Unit)? = null

    lateinit var parent: FrameLayout
        private set

    open fun buildContentLayout(parent: FrameLayout) = initContent(parent)

    /** Builds the content into [container]; for sheets that do not build it in [buildContentLayout]. */
    open fun initContent(container: FrameLayout) {}

    /** Tracks the tap that opened the sheet; called as it is shown. */
    open fun onTrackClick() {}

    open fun getShowAnimation(): Animation? = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_dialog_in)

    open fun getDismissAnimation(): Animation? = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_dialog_out)

    /** Whether a tap on the dimmed area around the content closes the sheet. */
    open fun isClickParentDismiss(): Boolean = true

    open fun isStatusBarColorTransparent(): Boolean = true

    /** Dark status bar text over the dialog. */
    open fun isDarkFort(): Boolean = true

    /** Whether the window behind the content is left see-through. */
    open fun isWindowTransparent(): Boolean = true

    open fun cancelable(): Boolean = true

    open fun getGravity(): Int = Gravity.BOTTOM

    open fun configParam(dialog: Dialog?) {}

    /** Whether the window is laid out over the whole screen, status bar included. */
    open fun changeWindowType(): Boolean = false

    open fun onStartReal() {}

    open fun onStopReal() {}

    fun contentView(): View = parent

    /** The content built into the sheet; read once the view is created. */
    val rootView: View
        get() = parent

    /** Whether the sheet has started showing. */
    var isStart = false
        private set

    /** The back key on the sheet; it closes the sheet unless the sheet is not cancelable. */
    open fun onBackPressed() {
        if (cancelable()) dismissDialog()
    }
    /** The view with [id] in the built content. */
    fun <T : View> findViewById(id: Int): T = parent.findViewById(id)

    /** Posts to the main thread. */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun show() {
        if (!hostActivity.isFinishing && !hostActivity.isDestroyed && !isAdded) {
            show(hostActivity.supportFragmentManager, javaClass.name)
            onTrackClick()
        }
    }

    fun dismissDialog() {
        if (!isAdded) return
        val child = if (::parent.isInitialized) parent.getChildAt(0) else null
        val animation = getDismissAnimation()
        if (child == null || animation == null) {
            dismissAllowingStateLoss()
            return
        }
        child.startAnimation(animation.apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parent = FrameLayout(hostActivity)
        buildContentLayout(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            (child.layoutParams as? FrameLayout.LayoutParams)?.gravity = getGravity()
            child.isClickable = true
        }
        if (isClickParentDismiss()) {
            parent.setOnClickListener { dismissDialog() }
        }
        return parent
    }

    override fun onStart() {
        super.onStart()
        isStart = true
        isCancelable = cancelable()
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onBackPressed()
            keyCode == KeyEvent.KEYCODE_BACK
        }
        dialog?.window?.apply {
            if (isWindowTransparent()) setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setDimAmount(0.5f)
            if (isStatusBarColorTransparent()) addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            if (changeWindowType()) addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            if (isDarkFort()) decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        configParam(dialog)
        getShowAnimation()?.let { parent.getChildAt(0)?.startAnimation(it) }
        stateListener?.onState(STATE_SHOW)
        onStartReal()
    }

    override fun onStop() {
        onStopReal()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stateListener?.onState(STATE_DISMISS)
        dismissListener?.invoke()
    }

    companion object {
        const val STATE_SHOW = 0
        const val STATE_DISMISS = 1
    }
}
