/*
 * Shows the app's settings screen: cache size and clearing, phone binding status, logout, account
 * cancellation, network diagnosis and the app version, all wired up from onCreate. Every click
 * handler follows one pattern: drop repeated taps through ClickDebouncer, then launch the work on
 * the main dispatcher in GlobalScope and tie the job to the tapped view with attachView.
 * Shake-triggered log upload listening is started in onCreate and onRestart and released in
 * onStop, so it runs only while the screen is visible. Network diagnosis asks the server for its
 * config and falls back to a built-in JSON config.
 */
package com.galleza.lovemeet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.util.attachView
import app.hosts.ApiUrlHelper
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.report.ConfirmCallback
import app.report.LogDirectory
import app.storage.StoragePaths
import app.user.data.BindPhoneRepository
import app.voice.cache.CacheDirs
import com.galleza.lovemeet.lab.LabActivity
import com.galleza.lovemeet.link.LinkAlertManager
import com.quavatro.ingkee.log.upload.manager.LogUploadManager
import com.quavatro.ingkee.network.diagnose.api.NetworkDiagnoseConfig
import com.quavatro.ingkee.network.http.DefaultSubscriber
import sdk.core.common.ui.screen.ScreenUtil as ScreenUtils
import lib.base.common.core.utils.AppContext as GlobalContext
import app.base.ui.view.click.util.ClickDebouncer
import lib.base.common.core.context.util.VersionUtils
import app.common.lib.json.JsonUtils as GsonUtils
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.network.http.HttpRequestManager
import app.core.common.account.user.UserManager
import app.diagnose.NetworkDiagnoseRunner as NetworkDiagnoseLauncher
import com.quavatro.ingkee.serviceinfo.HostUpdateManager.HostUpdateParam
import network.client.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

class SettingActivity : BaseSettingActivity() {
    /**
     * build both creates the intent and starts the activity right away; the intent carries no
     * extras, so the screen reads all of its data from shared managers.
     */
    class Builder(private val context: Context) {
        fun build() {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sizes the spacer to the status bar height so the content starts below the status bar.
        findViewById<Space>(R.id.statusBarSpace).layoutParams =
                LinearLayout.LayoutParams(0, ScreenUtils.getStatusBarHeight(this))
        // Rows are filled before log listening and the phone binding observer are set up.
        initWidget()
        initLogUpload()
        initBindPhone()
        // The lab entry in the title bar exists only in debug builds.
        if (EnvUtils.isDebug) {
            getTitleBar()?.apply {
                setRightText(resources.getString(R.string.lab_title))
                setRightClick {
                    startActivity(
                            Intent().setClass(
                                    context,
                                    LabActivity::class.java
                            )
                    )
                }
            }
        }

    }

    /**
     * Releases what initLogUpload started in onCreate; shake listening is started again in
     * onRestart when the screen comes back from stop.
     */
    override fun onStop() {
        // Releases the listening before the superclass stop runs.
        LogUploadManager.getInstance().release()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when coming back from a stopped state, not on first start, so this
        // never doubles the call made in onCreate.
        initLogUpload()
    }

    private fun initBindPhone() {
        UserManager.ins().apply {
            // The observer is bound to this activity's lifecycle, and each emission rewrites the
            // phone row; a null status is treated the same as an unbound one.
            BindPhoneRepository.getBindPhoneStatus(userId).observe(this@SettingActivity, Observer {
                if (it != null && it.bind) {
                    findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility = View.GONE
                    findViewById<TextView>(R.id.setting_mobile_num).text = it.phone
                } else {
                    findViewById<ImageView>(R.id.setting_mobile_num_arrow).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.setting_mobile_num).text = "未绑定"
                    // The bind row becomes clickable only in the unbound branch, where it opens
                    // the account safety page.
                    findViewById<LinearLayout>(R.id.setting_mobile_bind).setOnClickListener {
                        if (ClickDebouncer.isDebounced(it)) {
                            return@setOnClickListener
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            // Asks the ContextActions service to show the "ACCOUNT_SAFE" target
                            // with an empty title argument.
                            ServiceLocator.get(ContextActions::class.java)
                                .showWithTitle(this@SettingActivity, "ACCOUNT_SAFE", "")
                        }.attachView(it)
                    }
                }
            })
        }

    }

    private fun initLogUpload() {
        // The user id is read at call time, so each restart registers the id that is current then,
        // along with the app tag, the log paths and the shake icon.
        LogUploadManager.getInstance()
            .startShakeListening(
                this,
                "lovemeet", UserManager.ins().userId.toString(), LogDirectory.getLogPaths()
                , R.mipmap.debug_hammer_icon
            )
    }

    private fun initWidget() {
        findViewById<TextView>(R.id.setting_cache_size).apply {
            // The shown size is the sum of StoragePaths' total and the background, voice and gift
            // resource directories, formatted once when the screen is created.
            text = fileSizeStr(
                StoragePaths.getTotalSize() + getFileSize(
                    File(
                        CacheDirs.getBgCacheDir()
                    )
                )
                        + getFileSize(File(CacheDirs.getVoiceCacheDir()))
                        + getFileSize(GiftResourceManager.getBaseDir())
            )
        }
        findViewById<RelativeLayout>(R.id.setting_clear_cache).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // clearCache comes from the base class. In onConfirm the size label is swapped for
                // a spinner. In onCancel the spinner is hidden and the label is shown again as
                // "0B".
                clearCache(object : ConfirmCallback {
                    override fun onConfirm() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                                View.VISIBLE
                        findViewById<TextView>(R.id.setting_cache_size).visibility =
                                View.INVISIBLE
                    }

                    override fun onCancel() {
                        findViewById<ProgressBar>(R.id.setting_cache_progressbar).visibility =
                                View.INVISIBLE
                        findViewById<TextView>(R.id.setting_cache_size).text = "0B"
                        findViewById<TextView>(R.id.setting_cache_size).visibility =
                                View.VISIBLE
                    }
                })
            }.attachView(it)
        }
        findViewById<TextView>(R.id.setting_logout).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The logout tap does nothing unless LinkAlertManager reports a logged-in user.
                if (LinkAlertManager.isLoggedIn()) {
                    logout()
                }
            }.attachView(it)
        }
        findViewById<TextView>(R.id.setting_cancel).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Account cancellation is gated by the same login check as logout.
                if (LinkAlertManager.isLoggedIn()) {
                    UserCancellationActivity.Builder(this@SettingActivity).launch()
                }
            }.attachView(it)
        }
        findViewById<RelativeLayout>(R.id.setting_network_diagnosis).setOnClickListener {
            if (ClickDebouncer.isDebounced(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                startNetworkDiagnose()
            }.attachView(it)
        }

        // Inserts the version name into the localized version template.
        findViewById<TextView>(R.id.setting_version).text =
                String.format(
                    GlobalContext.getString(R.string.setting_current_app_version),
                    VersionUtils.getVersionName(this)
                )
    }

    /**
     * Clears the user session first, then logs the event and fires the "CLICK_LOGOUT" action
     * through ContextActions with this activity.
     */
    private fun logout() {
        // clear data
        UserManager.ins().logout()

        Logger.log(makeLogMsg("new LogOutEvent(true)"))
        ServiceLocator.get(ContextActions::class.java).show(this, "CLICK_LOGOUT")
    }

    private fun startNetworkDiagnose() {
        val updateParam = HostUpdateParam()
        // The diagnosis config is requested by this key from the app config endpoint on the
        // default host.
        updateParam.key = "network_diagnose_config_android_sm"
        updateParam.requestUrl =
                ApiUrlHelper.getInstance().defaultAppHost + "/api/appconfig/get_raw"
        // The response is parsed as HostUpdateData, whose body data is used directly as the
        // diagnosis config.
        val response = ApiResponse(
            HostUpdateData::class.java
        )
        // built-in config, used when the server one can't be loaded
        val networkDiagnoseConfig =
            GsonUtils.fromJson(
                "{cpu_freq: 1,http_download_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://media.example/MTUzMzc4Nzg0NDAzNiMyNjkjbTRh.m4a\"}],http_upload_list: [{max_data_size: 20971520,max_duration: 20000,max_speed: -1,url: \"http://upload.example/log/1544093416.1\"}],nic_speed_interval: 5000,ping_interval: 1000,ping_list: [\"www.baidu.com\",\"diag.example\"],ping_times: 4,trace_route_list: [\"www.baidu.com\",\"diag.example\"]}",
                NetworkDiagnoseConfig::class.java
            )

        // Diagnosis starts whether or not the request succeeds. On error it uses the built-in
        // config. On success it uses the server data, or the built-in config when the body or data
        // is null. The subscriber is given the message it reports on failure.
        HttpRequestManager.request(updateParam, response, null, 0).doOnError {
            NetworkDiagnoseLauncher().launch(this@SettingActivity, networkDiagnoseConfig)
        }.doOnNext {
            val data = it?.body?.data ?: networkDiagnoseConfig
            NetworkDiagnoseLauncher().launch(this@SettingActivity, data)
        }.subscribe(DefaultSubscriber("网络监测失败。"))
    }
}
