/*
 * Base activity that sets up the status bar and optional keyboard tracking through ImmersionBar,
 * plays custom enter and exit transitions, and publishes its lifecycle stage as an Int in
 * ownerState. It registers with the default EventBus from onCreate to onDestroy, so network
 * connectivity events reach onNetworkConnected or onNetWorkDisconnected on the main thread. Action
 * modes are tracked from start to finish and are forcibly finished on pause. Activity results go
 * first to the global share client and are then decoded as camera requests that end in
 * onPictureToken.
 */
package com.galleza.lovemeet.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ActionMode
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.BaseNotification
import com.galleza.lovemeet.R
import app.network.event.NetworkConnectedEvent as OnNetworkConnectivityEvent
import com.galleza.lovemeet.makeLogMsg
import app.common.util.CameraUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OnKeyboardListener
import app.activityref.CurrentActivityHolder
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import com.tencent.bugly.crashreport.CrashReport
import de.greenrobot.event.EventBus
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Stage of this activity as one of the OWNER_STATE constants. It starts at OWNER_STATE_INIT
     * and is updated with postValue, so observers get each change on a later main-thread pass and
     * may see only the last of several quick posts.
     */
    val ownerState = MutableLiveData<Int>().apply {
        value = OWNER_STATE_INIT
    }

    val handler = Handler()
    private val composite = CompositeSubscription()

    /**
     * Called with true or false on each keyboard show or hide, but only when isNeedSoftKeyBoard
     * returned true at creation; the keyboard height is dropped.
     */
    var keyboardChangeLis: ((Boolean) -> Unit)? = null

    /**
     * Receives the file path resolved for a successful camera request; subclasses override it, and
     * the default only logs.
     */
    open fun onPictureToken(path: String) {
        Logger.log("BaseActivity.onPictureToken():$path")
    }

    open fun getStatusBarColor() = R.color.statusBar_bg

    open fun initWindowEnterAnim() {
        overridePendingTransition(R.anim.ik_enter_anim, R.anim.ik_alpha_background_anim)
    }

    open fun initWindowExitAnim() {
        overridePendingTransition(R.anim.ik_alpha_background_anim, R.anim.ik_exit_anim)
    }

    /**
     * The transition is set right after super.finish so that it applies to this closing.
     */
    override fun finish() {
        super.finish()
        initWindowExitAnim()
    }

    protected open fun isDarkFont(): Boolean {
        return true
    }

    protected open fun isStatusBarColorTransparent(): Boolean {
        return false
    }

    protected open fun isNeedSoftKeyBoard(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drops the saved fragment state before super.onCreate, which is where it would be
        // restored, so fragments are not recreated from the bundle.
        savedInstanceState?.remove("android:support:fragments")

        super.onCreate(savedInstanceState)

        // A failure in status bar setup is reported to CrashReport, and creation carries on
        // without it.
        try {
            ImmersionBar.with(this).apply {
                if (isStatusBarColorTransparent()) transparentStatusBar() else statusBarColor(getStatusBarColor())
                statusBarDarkFont(isDarkFont())

                if (isNeedSoftKeyBoard()) {
                    keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    setOnKeyboardListener(object : OnKeyboardListener {
                        override fun onKeyboardChange(isPopup: Boolean, softHeight: Int) {
                            keyboardChangeLis?.invoke(isPopup)
                        }

                    })
                }

                init()
            }
        } catch (e: Exception) {
            val exception = Exception("immersion bar init error.", e)
            CrashReport.postCatchedException(exception)
        }

        ownerState.postValue(OWNER_STATE_CREATE)
        initWindowEnterAnim()

        Logger.log("${javaClass.simpleName} create")
        // Paired with unregister in onDestroy; onEventMainThread is the handler that registration
        // picks up.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        Logger.log("${javaClass.simpleName} destroy")
        super.onDestroy()

        ownerState.postValue(OWNER_STATE_DESTROY)
        EventBus.getDefault().unregister(this)
        // 取消所有异步任务
        composite.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // Set here and cleared in onPause, so the holder points at this activity only while it is
        // in the foreground.
        CurrentActivityHolder.setActivity(this)
        ownerState.postValue(OWNER_STATE_RESUME)

        Logger.log("${javaClass.simpleName} resume")

        // Every resume of any subclass clears all notifications through BaseNotification.
        BaseNotification.instance.clearAllNotification()
    }

    /**
     * Action modes that have started and not yet finished, kept by onActionModeStarted and
     * onActionModeFinished.
     */
    private var list: MutableList<ActionMode> = mutableListOf()

    override fun onPause() {
        Logger.log("${javaClass.simpleName} pause")
        CurrentActivityHolder.clearActivity(this)
        super.onPause()
        ownerState.postValue(OWNER_STATE_PAUSE)
        if (list.isNotEmpty()) {
            Logger.log(makeLogMsg("cleanup:$list"))
            // finish() 会回调 onActionModeFinished 并修改 list，因此遍历副本
            list.toList().forEach {
                it.finish()
            }
            // Empties the list even for modes whose finish did not report back.
            list.clear()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 高 8 位为请求类型，低 8 位为请求码
        val type = requestCode and 0xff00
        val code = requestCode and 0xff
        Logger.log("BaseActivity.onActivityResult():$type, $resultCode")
        // The share client sees every result, whatever its request code or resultCode, before the
        // camera case is checked.
        ShareClients.getGlobalShareClient().onActivityResult(this, requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (type) {
                // Only type 0xff00 is handled. Other types and non-OK results do nothing more
                // here, and a null path skips onPictureToken.
                0xff00 -> {
                    val path = CameraUtils.requestPathWith(this, code)
                    if (path != null) {
                        onPictureToken(path)
                    }
                }
            }
        }
    }

    override fun onActionModeStarted(mode: ActionMode?) {
        Logger.log(makeLogMsg("onActionModeStarted:$mode"))
        super.onActionModeStarted(mode)
        if (mode != null) {
            list.add(mode)
        }
    }

    override fun onActionModeFinished(mode: ActionMode?) {
        Logger.log(makeLogMsg("onActionModeFinished:$mode"))
        super.onActionModeFinished(mode)
        if (mode != null) {
            list.remove(mode)
        }
    }

    open fun onNetworkConnected() {}

    open fun onNetWorkDisconnected() {}

    /**
     * EventBus calls this on the main thread for each connectivity event while the activity is
     * registered.
     */
    fun onEventMainThread(event: OnNetworkConnectivityEvent) {
        if (event.isConnected) {
            onNetworkConnected()
        } else {
            onNetWorkDisconnected()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 屏蔽菜单键
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Values for ownerState, in lifecycle order.
     */
    companion object {
        const val OWNER_STATE_INIT = 0
        const val OWNER_STATE_CREATE = 1
        const val OWNER_STATE_RESUME = 2
        const val OWNER_STATE_PAUSE = 3
        const val OWNER_STATE_DESTROY = 4
    }

}
