/*
 * Shows a floating bubble with the user's avatar and the link's elapsed time, and opens the
 * one-to-one link screen when tapped. The time comes from a LiveData observed with observeForever,
 * so registration follows attach and resetArg and removal follows detach and rebinding. A negative
 * time shows the linkingLinking view, and any other value shows the formatted seconds. The bubble
 * takes itself out of FloatingManager when resetArg finds a current model or when it attaches
 * while a link is active.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.core.view.marginEnd
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import sdk.core.common.ui.screen.ScreenUtil
import app.report.FloatingManager
import com.galleza.lovemeet.BaseFloatView
import com.galleza.lovemeet.R
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.LinkOne2OneActivity
import com.galleza.lovemeet.util.avatar
import com.galleza.lovemeet.util.formatSeconds
import com.galleza.lovemeet.util.onClick
import kotlinx.android.synthetic.main.view_linking.view.*

class LinkLinkingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseFloatView(context, attrs, defStyleAttr) {

    // These three values are read only when the bubble is clicked and are passed to the activity
    // builder.
    var from = 0
    var linkSpeakerOpen = true
    var linkMuteOpen = false

    private var linkTime: LiveData<Int>? = null

    init {
        View.inflate(context, R.layout.view_linking, this)
        onClick {
            LinkAlertManager.onFloatViewClick()
            LinkOne2OneActivity.Builder(context, from,linkSpeakerOpen,linkMuteOpen).start()
        }
        setDragView(this)
    }

    fun resetArg() {
        // Drops the observer from any previous LiveData before switching to the current model's
        // time.
        linkTime?.removeObserver(timeObserver)
        LinkAlertManager.currentLinkModel()?.let {
            it.myUser?.let { user ->
                linkingAvatar.avatar(
                    url = user.portrait,
                    gender = user.gender
                )
            }
            // Remembers the LiveData so that attach and detach can add and remove the same
            // observer later.
            linkTime = it.linkTime.apply {
                observeForever(timeObserver)
            }
            FloatingManager.removeFloatingView(this)
        }

    }

    override fun defineWindowParam(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Places the bubble at the right edge, for example 1080 screen width minus 200 width minus
        // 20 end margin gives x 860.
        layoutParams.x = ScreenUtil.getScreenWidth(context) - layoutParams.width - marginEnd
        layoutParams.windowAnimations = R.style.Animation_Style_Float
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so it is registered here and removed on
        // detach; LiveData ignores a second registration of the same observer.
        linkTime?.observeForever(timeObserver)
        if (LinkAlertManager.isLinking()) {
            FloatingManager.removeFloatingView(this)
        }
    }

    override fun onDetachedFromWindow() {
        linkTime?.removeObserver(timeObserver)
        super.onDetachedFromWindow()
    }

    private val timeObserver = Observer<Int> {
        if (it < 0) {
            // Visibility is flipped only when the shown state differs, so repeated negative values
            // do not reset the views.
            if (linkingLinking?.isShown != true) {
                linkingLinking?.visibility = View.VISIBLE
                linkingTime?.visibility = View.INVISIBLE
            }
        } else {
            if (linkingLinking?.isShown == true) {
                linkingLinking?.visibility = View.INVISIBLE
                linkingTime?.visibility = View.VISIBLE
            }
            linkingTime?.text = it.formatSeconds()
        }
    }
}
