package com.galleza.lovemeet.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.base.ui.view.click.util.ClickDebouncer
import com.galleza.lovemeet.R
import com.galleza.lovemeet.base.BaseActivity
import com.galleza.lovemeet.util.dpToPx
import com.galleza.lovemeet.link.model.LinkDispatcher
import com.galleza.lovemeet.link.model.LinkDispatcherCallback
import com.galleza.lovemeet.link.model.LinkMessage
import com.galleza.lovemeet.link.model.PortReceiver
import com.galleza.lovemeet.link.model.VideoCallCancelMessage
import com.galleza.lovemeet.link.model.VideoCallConnectMessage
import com.galleza.lovemeet.link.model.VideoCallRefuseMessage
import com.galleza.lovemeet.link.model.VideoCallTimeoutMessage
import com.galleza.lovemeet.link.model.VideoEndMessage
import com.galleza.lovemeet.link.model.VideoLinkChangeMessage
import com.galleza.lovemeet.link.service.Link
import com.galleza.lovemeet.link.track.LinkFinishTrack
import com.galleza.lovemeet.link.track.LinkTrack
import com.galleza.lovemeet.link.view.BeautySettingView
import com.galleza.lovemeet.link.viewmodel.BeautySettingViewModel
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import app.core.common.account.user.UserManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.VideoPlayer
import lib.common.core.ui.widget.toast.ToastUtil
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.Timer
import link.api.apiCallingStopCall
import app.link.track.send

/**
 * The one-to-one video call: the caller waits for an answer (from 1), the called user accepts or
 * refuses (from 2); once linked both see each other, switch the camera off and on, flip it, swap
 * the windows, and the call's time runs. The call's events come from the long connection through
 * [LinkDispatcher].
 */
class VideoLinkOne2OneActivity : BaseActivity() {

    /** Opens the call with [uid]: [from] 1 calls them, 2 answers their call; [isMatch] for a video match. */
    class Launcher(
        private val context: Context,
        private val uid: Int,
        private val from: Int,
        private val isMatch: Boolean = false
    ) {
        fun launch() {
            val intent = Intent(context, VideoLinkOne2OneActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("from", from)
            intent.putExtra("is_match", isMatch)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /** The camera's state in the call: on or off (a still picture is sent instead), and which one. */
    class Model {
        var isCameraOn = true
        var cameraClosed: Boolean
            get() = !isCameraOn
            set(value) {
                isCameraOn = !value
            }
        var isFrontCamera = true
        var pictureToken: String? = null

        fun isCameraEnabled() = isCameraOn

        fun setCameraEnabled(enabled: Boolean) {
            isCameraOn = enabled
        }
    }

    val model = Model()
    /** The beauty panel's settings and the user's own choice. */
    val beautySettingViewModel: BeautySettingViewModel by viewModels(BeautySettingFactoryProvider)
    var mixer: VideoManager? = null
    private var player: VideoPlayer? = null
    var otherUid = 0
    var otherVideoRatio = 0.0f
    /** Seconds since the call was linked. */
    var status = 0
    private var from = 0
    private var timer: Timer? = null
    private var selfInMainWindow = true
    private val composite = CompositeSubscription()
    /** Reads the call's events off the long connection into [LinkDispatcher]. */
    private val receiver = PortReceiver(LinkDispatcherCallback)

    /** Hides the linking controls a while after they were last used. */
    val goneTask = Runnable {
        findViewById<View>(R.id.link_linking_group).visibility = View.GONE
        findViewById<View>(R.id.link_hangup).visibility = View.GONE
    }

    /** Ends a call nobody answered in time: the called user refuses it, the caller stops it. */
    val autoHangupTask = Runnable {
        if (from == 2) RefuseCallTask.run() else apiCallingStopCall(1)
        trackStopCall(false)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_link_one2one)
        showing = true
        otherUid = intent.getIntExtra("uid", 0)
        from = intent.getIntExtra("from", 0)
        Logger.log("VideoLinkOne2OneActivity.onCreate():uid=$otherUid, from=$from")

        val me = UserModelRepositoryGlue.forCurrentUser().getUser()
        model.pictureToken = me?.portrait
        findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).setImageURI(me?.portrait ?: "")
        UserModelRepositoryGlue.get(otherUid).observeUser(this, Observer {
            val user = it?.user ?: return@Observer
            findViewById<SafetySimpleDraweeView>(R.id.link_other_avatar).setImageURI(user.portrait)
            findViewById<TextView>(R.id.link_other_nick).text = user.nick
        })

        mixer = VideoManager(this).apply {
            setEventListener(VideoEventLogger)
            startPreview(null)
        }
        initView()
        layoutWindows()
        observeLinkMessages()
        beautySettingViewModel.userBeautyConfig.observe(this, Observer {
            findViewById<BeautySettingView>(R.id.beautySettingView).bindData(beautySettingViewModel.settings, it, mixer)
        })
        beautySettingViewModel.reqConfig()
    }

    private fun initView() {
        val calling = from == 1
        findViewById<TextView>(R.id.link_state_tips).setText(if (calling) R.string.video_link_calling else R.string.video_link_ringing)
        findViewById<View>(R.id.link_ringing_group).visibility = if (calling) View.GONE else View.VISIBLE
        findViewById<View>(R.id.link_switch_media_calling).visibility = if (calling) View.VISIBLE else View.GONE

        findViewById<View>(R.id.link_switch_media_ringing).setOnClickListener(CameraToggleClickListener(this))
        findViewById<View>(R.id.link_switch_media_calling).setOnClickListener(MediaSwitchClickListener(this))
        findViewById<View>(R.id.link_switch_media_linking).setOnClickListener(LinkingCameraToggleClickListener(this))
        findViewById<View>(R.id.link_switch_camera).setOnClickListener {
            if (!ClickDebouncer.isFastClick(it)) switchCameraBlock(it)
        }
        findViewById<View>(R.id.link_other_group).setOnClickListener(OtherWindowClickListener(this))
        findViewById<View>(R.id.link_me_group).setOnClickListener(SelfWindowClickListener(this))
        findViewById<View>(R.id.tvBeautySetting).setOnClickListener(BeautySettingShowClickListener(this))
        findViewById<View>(R.id.link_answer).setOnClickListener(AcceptCallClickListener(this))
        val hangup = findViewById<View>(R.id.link_hangup)
        hangup.setOnClickListener(if (calling) HangupClickListener(this) else RefuseClickListener(this))
        hangup.postDelayed(autoHangupTask, AUTO_HANGUP_MS)
    }

    /** Reports the end of the call: [initiative] when this user hung up. */
    fun trackStopCall(initiative: Boolean) {
        send(LinkFinishTrack(otherUid, "", if (initiative) 1 else 0,
            if (intent.getBooleanExtra("is_match", false)) LinkTrack.LINK_TYPE_ONE2ONE_MATCH_VIDEO else LinkTrack.LINK_TYPE_ONE2ONE_VIDEO,
            if (initiative) LinkFinishTrack.REASON_INITIATIVE else LinkFinishTrack.REASON_TIMEOUT))
    }

    private fun observeLinkMessages() {
        receiver.register()
        composite.add(LinkDispatcher.getInstance()
            .observe(VideoCallConnectMessage::class.java, VideoLinkChangeMessage::class.java,
                VideoCallRefuseMessage::class.java, VideoCallCancelMessage::class.java,
                VideoCallTimeoutMessage::class.java, VideoEndMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultSubscriber<LinkMessage>("video link message") {
                override fun onNext(t: LinkMessage) {
                    onLinkMessage(t)
                }
            }))
    }

    private fun onLinkMessage(message: LinkMessage) {
        Logger.log("VideoLinkOne2OneActivity.onLinkMessage():$message")
        if (isFinishing || isDestroyed) return
        when (message) {
            is VideoCallConnectMessage -> startLinking()
            is VideoLinkChangeMessage -> updateLinks(message.users)
            else -> {
                // refused, cancelled, timed out or ended: the reason is shown and the call closes
                if (message.content.isNotBlank()) ToastUtil.show(message.content)
                finish()
            }
        }
    }

    /** Both sides are in: the linking controls show, the other moves to the main window and the timer runs. */
    private fun startLinking() {
        if (linking) return
        linking = true
        findViewById<View>(R.id.link_ringing_group).visibility = View.GONE
        findViewById<View>(R.id.link_switch_media_calling).visibility = View.GONE
        findViewById<View>(R.id.link_state_tips).visibility = View.GONE
        if (selfInMainWindow) swapVideoGroups()
        val hangup = findViewById<View>(R.id.link_hangup)
        hangup.removeCallbacks(autoHangupTask)
        hangup.setOnClickListener(HangupClickListener(this))
        showLinkingControls()
        timer = Timer().apply { schedule(CallTimerTask(this@VideoLinkOne2OneActivity), 1000, 1000) }
    }

    /** Pushes this user's stream and plays the other's, once the server has given both addresses. */
    private fun updateLinks(users: List<Link>) {
        val myUid = UserManager.ins().uid
        users.find { it.uid == myUid }?.let { me ->
            mixer?.run {
                enableLinkMode(true, false)
                if (!isSending) startSend(me.mix, false)
                setSendPicture(!model.isCameraOn, model.pictureToken, null)
            }
        }
        users.find { it.uid != myUid }?.let { other ->
            if (player != null) return@let
            player = VideoPlayer(this).apply {
                setVideoSizeChangedListener(VideoSizeChangeListener(other, this@VideoLinkOne2OneActivity))
                setEventListener(VideoEventLogger)
                setStreamUrl(other.draw, false, other.uid.toLong(), System.currentTimeMillis(), true)
                start()
            }
        }
    }

    fun isSelfInMainWindow() = selfInMainWindow

    /** Shows the linking controls and hides them again 15 seconds later. */
    fun showLinkingControls() {
        val controls = findViewById<View>(R.id.link_linking_group)
        controls.visibility = View.VISIBLE
        findViewById<View>(R.id.link_hangup).visibility = View.VISIBLE
        controls.removeCallbacks(goneTask)
        controls.postDelayed(goneTask, 15_000)
    }

    /** A tap on the main window shows the linking controls, or hides them when they show. */
    fun toggleLinkingControls(v: View) {
        if (!linking) return
        if (findViewById<View>(R.id.link_linking_group).visibility == View.VISIBLE) {
            v.removeCallbacks(goneTask)
            goneTask.run()
        } else {
            showLinkingControls()
        }
    }

    /** Swaps which of the two users fills the screen. */
    fun swapVideoGroups() {
        selfInMainWindow = !selfInMainWindow
        layoutWindows()
    }

    private fun layoutWindows() {
        val self = findViewById<View>(R.id.link_me_group)
        val other = findViewById<View>(R.id.link_other_group)
        val main = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val small = FrameLayout.LayoutParams(dpToPx(120), dpToPx(160), Gravity.TOP or Gravity.END).apply {
            topMargin = dpToPx(80)
            marginEnd = dpToPx(12)
        }
        self.layoutParams = if (selfInMainWindow) main else small
        other.layoutParams = if (selfInMainWindow) small else main
        (if (selfInMainWindow) other else self).bringToFront()
    }

    override fun onDestroy() {
        super.onDestroy()
        showing = false
        linking = false
        timer?.cancel()
        receiver.unregister()
        composite.clear()
        findViewById<View>(R.id.link_linking_group).removeCallbacks(goneTask)
        findViewById<View>(R.id.link_hangup).removeCallbacks(autoHangupTask)
        player?.stop()
        player?.release()
        mixer?.release()
        mixer = null
        LinkDispatcher.getInstance().dispose()
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    companion object {
        /** How long a call waits for an answer. */
        private const val AUTO_HANGUP_MS = 60_000L
        private var showing = false
        private var linking = false

        /** A video call screen is open. */
        fun isShowing() = showing

        /** A video call is linked. */
        fun isLinking() = linking
    }
}

/** The task that hides the linking controls, the same one for every post and removal. */
fun goneTaskOf(activity: VideoLinkOne2OneActivity): Runnable = activity.goneTask
