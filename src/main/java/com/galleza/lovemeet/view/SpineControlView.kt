/*
 * Hosts a SpineView inside a FrameLayout and decides when it exists. Attaching to the window, or
 * becoming visible, registers a one-shot global layout listener that builds the SpineView after
 * layout. Turning non-visible tears it down through release. playSpine caches the bundle path, so
 * a SpineView created later replays it. Exceptions from the Spine calls are posted to CrashReport
 * instead of being rethrown.
 */
package com.galleza.lovemeet.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import sdk.core.common.ui.screen.ScreenUtil
import com.quavatro.ingkee.logger.Logger
import app.ui.loading.SpineView
import com.galleza.lovemeet.makeLogMsg
import com.tencent.bugly.crashreport.CrashReport
import org.cocos2dx.lib.SpineHeadEntity

/**
 * 承载 SpineView：附加到窗口后在布局完成时创建，不可见时释放
 */
class SpineControlView @JvmOverloads constructor(context: Context,attrs:AttributeSet? = null,defStyleAttr:Int = 0):FrameLayout(context, attrs, defStyleAttr) {

    private var spineView:SpineView? = null
    /**
     * Set once the layout listener is registered and cleared only inside release. This stops
     * repeated attach or visibility events from registering the listener again.
     */
    private var isTryInitSpine = false
    /**
     * Holds the last path passed to playSpine. initSpine replays it only when it is non-blank, so
     * the empty initial value means nothing is replayed.
     */
    private var cacheBundlePath = ""
    var completeLis : ((String) -> Unit)? = null
        set(value) {
            field = value
            spineView?.completeListener = value
        }

    fun release() {
        // The reset happens only when a SpineView exists, and it runs whether or not exitView
        // threw. With no SpineView, isTryInitSpine keeps its value.
        spineView?.let {
            try {
                it.exitView()
            } catch (e:Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
            spineView = null
            isTryInitSpine = false
            removeAllViews()
        }

    }

    fun stopSpine() {
        spineView?.let {
            try {
                it.clearAnim()
            } catch (e:Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tryInitSpine()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The visibility value belongs to changedView, which may be this view or one of its
        // ancestors.
        if (visibility != View.VISIBLE) {
            release()
        } else {
            tryInitSpine()
        }
    }

    private fun tryInitSpine() {
        if (isTryInitSpine || !isAttachedToWindow) {
            return
        }
        isTryInitSpine = true
        Logger.log(makeLogMsg("cocosSpineView tryInitSpine"))
        viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)
    }

    private val mLayoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            Logger.log(makeLogMsg("cocosSpineView OnGlobalLayoutListener"))
            initSpine()
        }
    }

    private fun initSpine() {
        // Removed first so the listener fires once per tryInitSpine. If it stayed registered,
        // every later layout pass would rebuild the SpineView.
        viewTreeObserver.removeOnGlobalLayoutListener(mLayoutChangeListener)
        spineView?.run {
            doExitView()
            spineView = null
        }
        spineView = SpineView(context, this, ScreenUtil.getStatusBarHeight(context))
        // The first child's params are cast to FrameLayout.LayoutParams. They are set to this
        // view's measured height and anchored to the bottom.
        if (childCount > 0) {
            val child = getChildAt(0)
            val layoutParams = child.layoutParams as LayoutParams
            layoutParams.height = measuredHeight
            layoutParams.gravity = Gravity.BOTTOM
        }
        spineView?.completeListener = completeLis
        // Replays a path that playSpine cached before this SpineView existed.
        if (cacheBundlePath.isNotBlank()) {
            try {
                spineView?.runAnim(cacheBundlePath, null)
            } catch (e:Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }
    }

    /**
     * 需要在主线程调用
     */
    fun playSpine(bundlePath:String,entities:List<SpineHeadEntity>?=null) {
        cacheBundlePath = bundlePath
        // With no SpineView yet, only the path is kept, and initSpine plays it after the next
        // layout.
        if (spineView == null) {
            return
        }
        stopSpine()
        if (childCount > 0) {
            val child = getChildAt(0)
            // Lays the first child over the full measured bounds directly before running the
            // animation.
            child.layout(0,0,measuredWidth, measuredHeight)
        }
        try {
            spineView?.runAnim(bundlePath, entities)
        } catch (e:Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }

    }

}
