/*
 * Shows a live front-camera preview with beauty filtering, lets the user adjust beauty settings,
 * and sends the video SDK's log events to tracking. onCreate wires the buttons, then prepareSDK
 * sets up the toolkit's context, log listener, environment and uid before preparePreview builds
 * the VideoManager. The TextureView listener attaches the manager to the surface once it exists
 * and starts the preview. The view model's config is pushed into BeautySettingView together with
 * the manager. onDestroy tears the manager down and stops SDK logging.
 */
package com.galleza.lovemeet.link

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.link.bean.UserBeautyConfigBean
import com.galleza.lovemeet.link.track.SDKLogEntity
import com.galleza.lovemeet.link.view.BeautySettingView
import com.galleza.lovemeet.link.viewmodel.BeautySettingViewModel
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.util.getGson
import com.galleza.lovemeet.util.onClick
import com.google.gson.JsonParser
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import app.common.util.attachOwner
import aspect.ratio.fitAspectSize
import app.link.track.toTrack
import com.quavatro.ingkee.base.env.EnvUtils
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class UserBeautySettingActivity : BaseActivity() {

    /**
     * The factory builds the view model with its no-argument constructor, and viewModels keeps
     * that one instance across configuration changes.
     */
    private val viewModel by viewModels<BeautySettingViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BeautySettingViewModel() as T
            }
        }
    }
    /**
     * Assigned in preparePreview and cleared in onDestroy; the surface callbacks use safe calls,
     * so they do nothing once it is null.
     */
    private var mVideoManager: VideoManager? = null

    override fun isStatusBarColorTransparent() = true

    override fun isDarkFont() = false

    override fun onBackPressed() {
        super.onBackPressed()
        // The panel's hide receives the view model here, as in the back-arrow and preview-tap
        // paths.
        findViewById<BeautySettingView>(R.id.settingView).hide(viewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492896)

        initView()
        // initVideo runs before the observer is registered, so mVideoManager is already assigned
        // when the config reaches bindData.
        initVideo()

        // Each config the view model emits rebinds the settings panel with the view model's
        // settings and the current manager.
        viewModel.userBeautyConfig.observe(this, Observer<UserBeautyConfigBean> {
            findViewById<BeautySettingView>(R.id.settingView)
                .bindData(viewModel.settings, it, mVideoManager)
        })
        viewModel.reqConfig()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The manager is stopped and released in this sequence before the reference is dropped.
        mVideoManager?.apply {
            finalRelease()
            stopPreview()
            release()
            destroySurfaceView()
        }
        mVideoManager = null
        VideoManager.stopSDKLog()
        // Clearing the listener means SDK logs no longer reach this activity's callback after it
        // is destroyed.
        SDKToolkit.setLogListener(null)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvFinish).onClick {
            finish()
        }
        findViewById<ImageView>(R.id.ivBack).onClick {
            findViewById<BeautySettingView>(R.id.settingView).hide(viewModel)
            finish()
        }
        findViewById<TextView>(R.id.tvSettingBeauty).onClick {
            findViewById<BeautySettingView>(R.id.settingView).show()
        }
        // Tapping the preview closes the settings panel but stays on this screen.
        findViewById<TextureView>(R.id.textureView).onClick {
            findViewById<BeautySettingView>(R.id.settingView).hide(viewModel)
        }
    }

    private fun initVideo() {
        // prepareSDK runs first, so the toolkit has its context, log listener, environment and uid
        // before any VideoManager is constructed.
        prepareSDK()
        preparePreview()
    }

    private fun preparePreview() {
        Logger.i(makeLogMsg("preparePreview()"))
        val videoManager = VideoManager(application)
        videoManager.apply {
            //init sdk and set eventListener
            initAdapt(null)

            //init with beautyMode setting
            setBeautyMode(1)
            // Camera facing and mirroring are set before a surface exists;
            // onSurfaceTextureAvailable reads cameraFacing back to look up the preview size.
            setCameraFacing(1)
            setFrontMirror(true)
            enableBeauty(true)

            setEventListener { what ->
                Logger.i(makeLogMsg("setting.onVideoEvent():$what"))
            }
        }
        mVideoManager = videoManager

        findViewById<TextureView>(R.id.textureView).apply {
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                private var currentSurface: SurfaceTexture? = null
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                    surface?.let { surfaceTexture ->
                        mVideoManager?.apply {
                            // getPreviewWH can return null, and then the render view takes the
                            // TextureView's size unchanged.
                            val previewResolutionWH = getPreviewWH(cameraFacing)
                            if (previewResolutionWH != null) {
                                // The smaller preview side goes in as width and the larger as
                                // height, so a 1280x720 preview is passed as 720x1280 along with
                                // the view's size.
                                val (fitWidth, fitHeight) = fitAspectSize(
                                    width, height,
                                    min(previewResolutionWH[0], previewResolutionWH[1]),
                                    max(previewResolutionWH[0], previewResolutionWH[1])
                                )
                                initView(Surface(surfaceTexture), fitWidth, fitHeight)
                            } else {
                                initView(Surface(surfaceTexture), width, height)
                            }
                            startPreview(null)
                        }

                        // Remembered so that later size changes can tell whether the texture
                        // object was replaced.
                        currentSurface = surfaceTexture
                    }
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    mVideoManager?.apply {
                        stopPreview()
                    }
                    // Returning true lets TextureView release the SurfaceTexture itself, so
                    // nothing may render into it after this call.
                    mVideoManager?.mGLSurface?.release()
                    currentSurface = null
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    //do nothing
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                    surface?.let {
                        // A new Surface is handed over only when a preview was started and the
                        // texture object changed; before onSurfaceTextureAvailable, currentSurface
                        // is null and size changes are ignored.
                        if (currentSurface != null && currentSurface != it) {
                            mVideoManager?.setNewSurface(Surface(it))
                            currentSurface = it
                        }
                        if (currentSurface != null) {
                            mVideoManager?.setNewScWH(width, height)
                        }
                    }
                }
            }
        }
    }

    private fun prepareSDK() {
        Logger.i(makeLogMsg("prepareSDK():${EnvUtils.isTestEnv()}"))
        SDKToolkit.setApplicationContext(application)
        SDKToolkit.setLogListener(object : SDKToolkit.LogListener {
            override fun onSDKLog(logJsonString: String?) {
                Logger.i(makeLogMsg("onSDKLog():$logJsonString"))
                // Null or blank logs are written to the local logger but never parsed.
                if (!logJsonString.isNullOrBlank()) {
                    // Parsing runs on the IO dispatcher, and attachOwner ties the job to this
                    // activity.
                    GlobalScope.launch(Dispatchers.IO) {
                        // Any parse failure, such as a payload that is not an object or a missing
                        // key, is swallowed so one bad log entry does not end the coroutine with
                        // an error.
                        try {
                            (JsonParser().parse(logJsonString).asJsonObject)
                                ?.let { logJsonObject ->
                                    logJsonObject.get("keyname").asString
                                        ?.takeIf { it.isNotBlank() && !it.startsWith(prefix = "MultimediaSendBitrate", ignoreCase = true) }
                                        ?.let {
                                            logJsonObject.get("value").asJsonObject
                                        }
                                        ?.let {
                                            getGson().fromJson(it, SDKLogEntity::class.java)
                                        }
                                        ?.let { logEntity ->
                                            Trackers.sendTrackData(logEntity.toTrack())
                                        }
                                }
                        } catch (e: Exception) {
                            //do nothing
                        }

                        GlobalScope.launch(Dispatchers.Main) {
                            // nothing to update on the main thread
                        }
                    }.attachOwner(this@UserBeautySettingActivity)
                }
            }
        })
        // The test environment maps to 1 and every other environment to 0.
        SDKToolkit.setKrnsEnv(if (EnvUtils.isTestEnv()) 1 else 0)
        val uid = UserManager.ins()
        // The current user's uid is passed to the SDK as text before logging starts.
        SDKToolkit.setUID(uid.uid.toString())
        VideoManager.startSDKLog()
    }

    companion object {
        /**
         * Opens this screen from any Context with a plain Intent that carries no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserBeautySettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
