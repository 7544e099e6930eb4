/*
 * Shows a draggable overlay icon whose window is moved vertically by touch. The shared params
 * object is filled by the windowLayoutParams getter and then mutated by drags before each
 * updateViewLayout call. A press held for 2000 ms removes the window through dismiss. A release
 * near the press point acts as a tap and invokes the icon's own click listener, because the touch
 * listener consumes every event.
 */
package com.galleza.lovemeet.link.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.galleza.lovemeet.R
import kotlinx.android.synthetic.main.view_event_float.view.*

class FloatLinkEventView @JvmOverloads  constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
	
	private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
	private val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
	
	// Starting top offset in pixels; the getter copies it into params.y, and later drags change
	// only params.y, not this field.
	private var y = 400
	private var downX = 0f
	private var downY = 0f
	private var lastY = 0f
	
	private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
	// Each read rewrites width, height, type, flags, x and y on the same params instance, so
	// reading it after a drag snaps the window back to y.
	private val windowLayoutParams: WindowManager.LayoutParams
		get() {
			params.width = WindowManager.LayoutParams.WRAP_CONTENT
			params.height = WindowManager.LayoutParams.WRAP_CONTENT
			params.type =
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
			
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			params.format = PixelFormat.TRANSLUCENT
			params.gravity = Gravity.TOP or Gravity.LEFT
			params.x = 10
			params.y = y
			return params
		}
	
	private val longClickLis = Runnable {
		dismiss()
	}
	
	fun dismiss() {
		try {
			// Any exception, such as when the view is not currently added, is swallowed, so
			// calling it twice is harmless.
			windowManager.removeViewImmediate(this)
		} catch (ex: Exception) {
		
		}
	}
	
	init {
		// Read only for its side effect of filling params before inflation and before any drag
		// updates the layout.
		windowLayoutParams
		View.inflate(context, R.layout.view_event_float, this)
		event_icon.setOnTouchListener(object : View.OnTouchListener {
			override fun onTouch(v: View, event: MotionEvent): Boolean {
				when (event.action) {
					MotionEvent.ACTION_DOWN -> {
						downX = event.rawX
						downY = event.rawY
						lastY = downY
						// Holding for 2000 ms dismisses the float. A tap or a drag past
						// touchSlop cancels it first.
						postDelayed(longClickLis, 2000)
					}
					MotionEvent.ACTION_MOVE -> {
						if (Math.abs(event.rawX - downX) > touchSlop || Math.abs(event.rawY - downY) > touchSlop) {
							removeCallbacks(longClickLis)
						}
						// Moves by the delta since the previous event, not since the press: lastY
						// 500 and rawY 530 move the window down 30 pixels.
						params.y = params.y + (event.rawY - lastY).toInt()
						//防止y为负数无法拖出
						if (params.y < 0) {
							params.y = 0
						}
						// Needs this view to be already added to the window manager with these
						// params.
						windowManager.updateViewLayout(this@FloatLinkEventView, params)
						lastY = event.rawY
					}
					MotionEvent.ACTION_UP -> {
						// Both axes must stay strictly under touchSlop from the press point for
						// the release to count as a tap.
						if (Math.abs(event.rawX-downX) < touchSlop && Math.abs(event.rawY-downY) < touchSlop) {
							removeCallbacks(longClickLis)
							// The touch is consumed here, so a tap calls the view's click listener via reflection
							try {
								val field = View::class.java.getDeclaredField("mListenerInfo")
								field.isAccessible = true
								val listenerInfo = field.get(v)
								val mOnClickListener = listenerInfo!!.javaClass.getDeclaredField("mOnClickListener")
								mOnClickListener.isAccessible = true
								val view = mOnClickListener.get(listenerInfo)
								if (view != null && view is View.OnClickListener) {
									view.onClick(v)
								}
							} catch (ex: Exception) {
								ex.printStackTrace()
							}
						}
					}
				}
				// Consuming every event keeps the icon's normal click handling from running.
				return true
			}
		})
	}
}
