/*
 * Base class for a view shown as a sub-window of another window through WindowManager.
 * getWindowParam fills in one shared LayoutParams object: sub-window type, wrap-content size,
 * translucent format and the flags from getWindowFlag, then the defineWindowParam hook. Dragging
 * and keyboard changes later change that same object and push it with updateViewLayout, so they
 * expect the view to have been added with the params getWindowParam returned. setDragView picks
 * which child acts as the drag handle.
 */
package com.galleza.lovemeet

import android.content.Context
import android.graphics.PixelFormat
import android.os.IBinder
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.quavatro.ingkee.logger.Logger
import kotlin.math.abs

abstract class BaseFloatView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val windowManager: WindowManager by lazy {
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Reused for the whole life of the view, so window position changes made while dragging build
     * up here.
     */
    private val layoutParams = WindowManager.LayoutParams()

    /**
     * The scaled distance in pixels that a touch may move and still count as a tap.
     */
    private val touchSlop: Int

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    init {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.getScaledTouchSlop()
    }

    fun setDragView(view: View) {
        view.setOnTouchListener(touchListener)
    }

    // Moves the floating window while dragging; a release within the touch slop counts as a click
    private val touchListener: View.OnTouchListener by lazy {
        object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true for every event consumes the gesture, so a tap reaches click
                // listeners only through performClick on ACTION_UP.
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Sets both the anchor used for each move step and the origin used to tell
                        // a tap from a drag.
                        lastY = event.rawY
                        lastX = event.rawX
                        downY = lastY
                        downX = lastX
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Each step moves by the distance since the previous event. For example,
                        // lastX 100 and rawX 112.7 add 12 to x, because toInt truncates and the
                        // leftover 0.7 is dropped.
                        val calDeltaX = event.rawX - lastX
                        val calDeltaY = event.rawY - lastY

                        layoutParams.x += calDeltaX.toInt()
                        layoutParams.y += calDeltaY.toInt()

                        Logger.log(makeLogMsg("x: ${layoutParams.x}"))

                        windowManager.updateViewLayout(this@BaseFloatView, layoutParams)
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {

                        // Both axes must stay under the slop. With a slop of 24, a release 10px
                        // right of the start counts as a click, but one 30px away does not.
                        if (abs(event.rawX - downX) < touchSlop
                                && abs(event.rawY - downY) < touchSlop) {
                            v!!.performClick()
                        }
                    }
                }
                return true
            }
        }
    }

    /**
     * Hook for subclasses to set position, gravity or size. It runs after the defaults in
     * getWindowParam and again whenever the keyboard changes.
     */
    open fun defineWindowParam(layoutParams: WindowManager.LayoutParams) {

    }

    open fun getWindowFlag(flag: Int): Int {
        // Adds layout-in-screen and not-focusable to the incoming flags, so the window never takes
        // input focus unless an override removes that flag.
        return flag or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    }

    /**
     * Returning true asks softInputChange to run defineWindowParam again and apply the result. The
     * default false leaves the window unchanged.
     */
    open fun onKeyBoardChange(isShow: Boolean, keyBoardHeight: Int): Boolean {

        return false
    }

    /**
     * 监听软键盘高度变化
     */
    fun softInputChange(isShow: Boolean, keyBoardHeight: Int) {

        if (onKeyBoardChange(isShow, keyBoardHeight)) {

            // updateViewLayout throws if the view is not attached to the window manager, so a
            // detached view is skipped.
            if (isAttachedToWindow) {
                defineWindowParam(layoutParams)
                windowManager.updateViewLayout(this@BaseFloatView, layoutParams)
            }
        }
    }

    fun getWindowParam(windowToken: IBinder): WindowManager.LayoutParams {
        // A sub-window type needs the parent window's token, which is set just below.
        layoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.token = windowToken

        layoutParams.flags = getWindowFlag(layoutParams.flags)

        layoutParams.format = PixelFormat.TRANSLUCENT

        defineWindowParam(layoutParams= layoutParams)

        return layoutParams
    }
}
