/*
 * Shows the settings menu for the user's own page. onCreate sizes a top spacer to the status bar
 * height, then gives each row a click handler. When ClickDebouncer does not flag a tap as fast,
 * the handler launches a main-thread coroutine, attaches it to the view with attachView, and opens
 * another screen, logs out or checks for an update. The beauty row first goes through
 * PermissionChecker; if that check fails, it makes a request with code GRANT_PERMISSION_CAMERA.
 * The result comes back through onRequestPermissionsResult and is passed to PermissionChecker with
 * this activity as the callbacks: a grant opens the beauty screen and a denial shows a toast.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.app.ActivityCompat
import app.common.util.attachView
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.link.UserBeautySettingActivity
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.update.AppUpdateUtils
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.common.core.ui.widget.toast.ToastUtil
import lib.base.common.core.utils.AppContext
import app.base.ui.view.click.util.ClickDebouncer
import app.core.kit.base.utils.permission.PermissionChecker
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.vLogDebug
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import app.hosts.ApiUrlHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPageSettingActivity : BaseSettingActivity(), PermissionChecker.PermissionCallbacks {

    override fun getLayoutId(): Int {
        return R.layout.user_page_setting_activity
    }

    /**
     * Starts this activity from the caller's context as-is, using a plain Intent with no extras or
     * flags.
     */
    class Builder(val context: Context) {
        fun build() {
            val intent = Intent(context, UserPageSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The spacer's height is set to the status bar height so the content begins below the bar;
        // the width passed is 0.
        val statusHeader = findViewById<Space>(R.id.statusBarSpace)
        statusHeader.layoutParams =
                LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(this))
        // 价格设置
        findViewById<LinearLayout>(R.id.userPagePriceSetting).setOnClickListener {
            // Every row repeats this pattern: a tap flagged fast by ClickDebouncer is dropped,
            // otherwise the action runs in a main-dispatcher coroutine whose Job is attached to
            // the clicked view.
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // Builds the web page parameters from the localized title and true, and turns
                    // long-press off before opening through openLinkNoLimit; the about-us row does
                    // the same with its own title.
                    WebKitParam(AppContext.getString(R.string.web_title_price_setting), true).apply {
                        canLongClick = false
                    }.let { param -> InKeWebActivity.openLinkNoLimit(this@UserPageSettingActivity, param) }
                }.attachView(it)
            }
        }
        // 隐私设置
        findViewById<LinearLayout>(R.id.userPagePrivacySetting).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    PrivacySettingActivity.launch(this@UserPageSettingActivity)
                }.attachView(it)
            }
        }
        // 通知设置
        findViewById<LinearLayout>(R.id.userPageNotifySetting).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    NotifySettingActivity.start(this@UserPageSettingActivity)
                }.attachView(it)
            }
        }
        // 黑名单
        findViewById<LinearLayout>(R.id.userPageBlockList).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    BlockListActivity.Builder(this@UserPageSettingActivity).launch()
                }.attachView(it)
            }
        }
        // 关于我们
        findViewById<LinearLayout>(R.id.userPageAboutUs).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    WebKitParam(AppContext.getString(R.string.web_title_about_us), true).apply {
                        canLongClick = false
                    }.let { param -> InKeWebActivity.openLinkNoLimit(this@UserPageSettingActivity, param) }
                }.attachView(it)
            }
        }
        //设置
        findViewById<LinearLayout>(R.id.userPageSideSetting).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {

                    SettingActivity.Builder(this@UserPageSettingActivity).build()
                }.attachView(it)
            }
        }
        // 退出登陆
        findViewById<TextView>(R.id.userPageLogout).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    vLogDebug(makeLogMsg("new LogOutEvent(true)"))
                    with(LinkAlertManager) {
                        // Logout only runs when LinkAlertManager reports no link in progress;
                        // otherwise the tap does nothing beyond the debug log. The UserManager
                        // logout comes before ContextActions.show is called with this activity and
                        // "CLICK_LOGOUT".
                        if (!isLinking()) {
                            UserManager.getInstance().logout()
                            ServiceLocator.get(ContextActions::class.java).show(this@UserPageSettingActivity,"CLICK_LOGOUT")
                        }
                    }
                }.attachView(it)
            }
        }
        //检测版本更新
        findViewById<LinearLayout>(R.id.userPageUpdate).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    // The version-check address is the default host plus a fixed path, so host "h"
                    // gives "h/api/public/check_version", tagged with the source "setting". An
                    // empty host skips the check and shows an error toast instead.
                    val host = ApiUrlHelper.getInstance().defaultAppHost
                    if (host.isNotEmpty()) {
                        AppUpdateUtils.checkUpdate(this@UserPageSettingActivity, "setting", "$host/api/public/check_version")
                    } else {
                        ToastUtil.show("数据出错，请稍后重试")
                    }
                }.attachView(it)
            }
        }
        findViewById<LinearLayout>(R.id.beautySetting).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) {
                GlobalScope.launch(Dispatchers.Main) {
                    onClickSettingBeauty()
                }.attachView(it)
            }
        }

        val user = UserModelRepositoryGlue.forCurrentUser().getUser()
        // A null user also takes this branch, so the price row is made visible when there is no
        // current user or when the user's gender is anything other than 1.
        if (user == null || user.gender != 1) {
            findViewById<LinearLayout>(R.id.userPagePriceSetting).let {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The public entry for the beauty row; it only delegates to the checked opener.
     */
    fun onClickSettingBeauty() {
        openBeautySettingChecked()
    }

    private fun openBeautySettingChecked() {
        // If the check passes, the beauty screen opens at once. Otherwise the request's outcome
        // returns later through onRequestPermissionsResult under GRANT_PERMISSION_CAMERA.
        if (PermissionChecker.hasPermissions(ArrayList<String>().toTypedArray())) {
            UserBeautySettingActivity.start(this)
        } else {
            ActivityCompat.requestPermissions(this, ArrayList<String>().toTypedArray(), GRANT_PERMISSION_CAMERA)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The super call runs first. PermissionChecker then gets this activity as the callbacks
        // object, which routes the outcome to onPermissionsGranted or onPermissionsDenied.
        PermissionChecker.handleResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only GRANT_PERMISSION_CAMERA is handled, and any other request code is ignored, here and
        // in onPermissionsGranted.
        when (requestCode) {
            GRANT_PERMISSION_CAMERA -> {
                ToastUtil.show("请打开相机权限")
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            GRANT_PERMISSION_CAMERA -> {
                // A grant ends in the same UserBeautySettingActivity.start call as the direct path
                // in openBeautySettingChecked.
                UserBeautySettingActivity.start(this)
            }
        }
    }

    /**
     * Request code 2 links the request made in openBeautySettingChecked to both permission
     * callbacks. It is an instance property rather than a compile-time constant.
     */
    private val GRANT_PERMISSION_CAMERA = 2
}
