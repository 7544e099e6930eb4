/*
 * Shows one toggle button for the notify setting: it loads the stored value when the screen opens,
 * flips it on each click that isn't a rapid repeat, saves the new value, and closes the screen
 * from the title bar.
 */
package com.galleza.lovemeet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import app.base.ui.view.click.util.ClickDebouncer
import app.common.util.attachView
import com.galleza.lovemeet.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotifySettingActivity : BaseActivity() {

    /**
     * Starts as true, but onCreate replaces it with the stored value before the button reads it.
     */
    private var mFlagNeedVibration = true

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NotifySettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_setting)
        // Gives the spacer zero width and the status bar's height, so the content below starts
        // under the status bar.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(this))
        mFlagNeedVibration = GlobalSettingManager.getInstance().isNotifyEnabled()
        findViewById<ImageView>(R.id.btn_notify).isSelected = mFlagNeedVibration
        findViewById<ImageView>(R.id.btn_notify).setOnClickListener { v ->
            // Ignore rapid repeated clicks
            if (ClickDebouncer.isFastClick(v)) {
                return@setOnClickListener
            }
            // Flips the flag, then shows it on the button, then saves it, all on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                mFlagNeedVibration = !mFlagNeedVibration
                findViewById<ImageView>(R.id.btn_notify).isSelected = mFlagNeedVibration
                GlobalSettingManager.getInstance().setNotifyEnabled(mFlagNeedVibration)
            }.attachView(v)
        }
        // The title bar's left click closes this screen.
        findViewById<UserSettingBar>(R.id.view_notify_titlebar).setLeftClick {
            finish()
        }
    }
}
