/*
 * Keeps a list of floating views and shows them in the window of whichever activity is in the
 * foreground. A lifecycle callback registered in onAppCreate drives it. When an activity outside
 * excludeActivity resumes, every listed view is added with that activity's window token. When one
 * pauses, the views leave the window but stay in the list. If the token is not ready yet, attach
 * retries every 100 ms on the main-thread handler, and one flag keeps the keyboard state so that
 * views added later start with it.
 */
package app.report

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.WindowManager
import com.galleza.lovemeet.BaseFloatView
import com.galleza.lovemeet.CompleteInfoActivity
import com.galleza.lovemeet.LauncherActivity
import com.galleza.lovemeet.LauncherActivity as RouterActivity
import com.galleza.lovemeet.base.AppStateComponent
import com.galleza.lovemeet.business.push.HuaWeiPushDispatcher
import com.galleza.lovemeet.business.push.OppoPushDispatcher0
import com.galleza.lovemeet.lab.LabActivity
import com.galleza.lovemeet.link.LinkOne2OneActivity
import com.galleza.lovemeet.link.VideoLinkOne2OneActivity
import com.galleza.lovemeet.torberio.LinkMEMiddleActivity
import com.galleza.lovemeet.torberio.TorbeRioSchemaActivity
import com.galleza.lovemeet.login.AccountBanActivity
import com.galleza.lovemeet.login.LoginSessionExpireActivity
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.mechanism.ComponentLifeCycle
import com.quavatro.tenon.login.ui.PhoneLoginActivity
import com.quavatro.tenon.login.ui.dialog.LoginDialogActivity
import cn.dreamtobe.kpswitch.util.KeyboardUtil

object FloatingManager : ComponentLifeCycle() {
	
	/**
	 * Views are added and removed through the application's window manager, with the activity's
	 * token handed over in the layout params built by getWindowParam.
	 */
	private val windowManager = GlobalContext.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
	
	private val floatWindowList = arrayListOf<BaseFloatView>()
	
	private val handler = Handler(Looper.getMainLooper())
	
	/**
	 * Activities are matched by exact class, so a subclass of a listed activity still gets the
	 * views attached and detached.
	 */
	var excludeActivity: HashSet<Class<out Activity>> = hashSetOf(LauncherActivity::class.java,
		LoginDialogActivity::class.java,
		PhoneLoginActivity::class.java, AccountBanActivity::class.java,
		LoginSessionExpireActivity::class.java, CompleteInfoActivity::class.java,
		LinkOne2OneActivity::class.java,
		VideoLinkOne2OneActivity::class.java,
		RouterActivity::class.java,
		OppoPushDispatcher0::class.java,
		HuaWeiPushDispatcher::class.java,
		TorbeRioSchemaActivity::class.java,
		LinkMEMiddleActivity::class.java,
		LabActivity::class.java
	)
	
	/**
	 * Holds the last value passed to softKeyBoardChange; addFloatingView reads it so a new view
	 * starts with the current keyboard state.
	 */
	private var keyBoardShowStage = false
	
	fun addFloatingView(view: BaseFloatView) {
		floatWindowList.add(view)
		// Attaches at once through attachView's default token, taken from the current top
		// activity. With no top activity or no token yet, the view only waits in the list for the
		// next resume.
		attachView(view)
		view.softInputChange(keyBoardShowStage, KeyboardUtil.getKeyboardHeight(GlobalContext.getAppContext()))
	}
	
	private fun getWindowToken(activity: Activity): IBinder? {
		return activity.window.decorView.windowToken
	}
	
	@Synchronized
	private fun attach(activity: Activity) {
		// An empty list, or an activity that is finishing or destroyed, ends the attempt, and this
		// also ends any retry loop.
		if (floatWindowList.isEmpty()) {
			return
		}
		if (activity.isFinishing || activity.isDestroyed) {
			return
		}
		getWindowToken(activity)?.let {
			internalAttach(activity, it)
		} ?: run {
			// no window token yet, try again shortly
			handler.removeCallbacksAndMessages(null)
			handler.postDelayed({
				attach(activity)
			}, 100)
		}
	}
	
	private fun internalAttach(activity: Activity, windowToken: IBinder) {
		if (!activity.isDestroyed && !activity.isFinishing) {
			for (floating in floatWindowList) {
				attachView(floating, windowToken)
			}
		}
	}
	
	private fun detach() {
		clearFloatingView()
	}
	
	/**
	 * The default token is read from AppStateComponent.topActivity afresh on each call.
	 */
	private fun attachView(view: BaseFloatView, windowToken: IBinder? = AppStateComponent.topActivity?.let { getWindowToken(it) }) {
		// Removing first lets a view that is already shown be re-added under a new token rather
		// than added twice.
		removeView(view)
		windowToken?.let {
			// An IllegalStateException from addView is caught and dropped, and the view stays out
			// of the window.
			try {
				windowManager.addView(view, view.getWindowParam(it))
			} catch (e: IllegalStateException) {
			}
		}
	}
	
	fun removeFloatingView(view: BaseFloatView) {
		// Only a view that was in the list is taken out of the window; an unknown view is ignored.
		if (floatWindowList.remove(view)) {
			removeView(view)
		}
	}
	
	private fun removeView(view: BaseFloatView) {
		if (view.parent == null) {
			return
		}
		if (view.isAttachedToWindow) {
			windowManager.removeViewImmediate(view)
		}
	}
	
	@Synchronized
	fun clearFloatingView() {
		// Cancelling pending callbacks stops a queued retry from re-adding views after a pause;
		// the list itself is kept for the next attach.
		handler.removeCallbacksAndMessages(null)
		for (floating in floatWindowList) {
			removeView(floating)
		}
	}
	
	fun softKeyBoardChange(isShow: Boolean) {
		keyBoardShowStage = isShow
		floatWindowList.forEach {
			// The keyboard height is read afresh from KeyboardUtil on each call and passed to
			// every view along with the flag.
			it.softInputChange(isShow, KeyboardUtil.getKeyboardHeight(GlobalContext.getAppContext()))
		}
	}
	
	override fun onAppCreate(application: Application) {
		application.registerActivityLifecycleCallbacks(FloatingLifecycleCallbacks())
	}
	
	private class FloatingLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
		
		/**
		 * When one non-excluded activity replaces another, the old one pauses before the new one
		 * resumes, so the views are removed first and then added under the new token.
		 */
		override fun onActivityPaused(activity: Activity) {
			if (!excludeActivity.contains(activity::class.java)) {
				detach()
			}
		}
		
		override fun onActivityResumed(activity: Activity) {
			if (!excludeActivity.contains(activity::class.java)) {
				attach(activity)
			}
		}
		
		override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
		}
		
		override fun onActivityDestroyed(activity: Activity) {
		}
		
		override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {
		}
		
		override fun onActivityStarted(activity: Activity) {
		}
		
		override fun onActivityStopped(activity: Activity) {
		}
	}
}
