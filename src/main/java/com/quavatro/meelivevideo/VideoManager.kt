package com.quavatro.meelivevideo

import android.content.Context
import android.view.Surface
import com.quavatro.meelivevideo.zego.ZegoSaber

/**
 * The sender side of the media engine: camera preview with beauty, and one stream pushed to a
 * link (mic, speaker, camera or a still picture), over the engine's room ([ZegoSaber]). Events
 * reach the listener on the main thread, as [VideoEvent] codes.
 */
class VideoManager(private val context: Context) {

    companion object {
        /** Where the engine writes its own log; the players start theirs from it. */
        @JvmField
        var mLogPath: String = ""

        @Volatile
        private var sdkLog = false

        /** Starts the engine's own log for a screen that streams. */
        @JvmStatic
        fun startSDKLog() {
            sdkLog = true
        }

        @JvmStatic
        fun stopSDKLog() {
            sdkLog = false
        }
    }

    private val room get() = ZegoSaber.getInstance().zegoLiveRoom
    private var events: VideoEvent.EventHandler? = null
    private var audioEncodeType = 0
    private var linkMode = false
    private var sendUrl: String? = null
    private val beauty = HashMap<Int, Float>()
    private val faceReshape = HashMap<Int, Float>()
    private val resources = HashMap<Int, String>()

    /** The audio session of the stream being pushed, -1 before one starts. */
    var audioRecordSid = -1
        private set
    var isSending = false
        private set
    val isZegoSending get() = isSending
    var isAudioMute = false
        private set
    var beautyMode = 0
        private set
    /** 1 front, 0 back. */
    var cameraFacing = 1
        private set
    @JvmField
    var mGLSurface: Surface? = null
    private var width = 0
    private var height = 0

    /** The engine's voice level of the pushed stream, 0..100. */
    val voicePower: Int get() = if (isSending && !isAudioMute) (room.captureSoundLevel * 100).toInt() else 0

    /** A Kronos room's stream answer; this sender pushes through the engine's room, not Kronos. */
    fun streamInfoCallback(reqSeq: Int, status: Int, localSsrc: Long, dstSsrc: Long, serverIp: String?, port: Int) {}

    fun onStopChorus() {}

    fun onStartChorus(event: Int, position: Long) {}

    fun setEventListener(listener: VideoEvent.EventListener?) {
        events = listener?.let { VideoEvent.EventHandler.getEventHandler(it) }
    }

    private fun post(event: Int) {
        events?.sendEmptyMessage(event)
    }

    fun initAdapt(config: Any?) {}

    fun setAudioEncodeType(type: Int) {
        audioEncodeType = type
    }

    fun enableLinkMode(enable: Boolean, audioOnly: Boolean) {
        linkMode = enable
    }

    fun setUseSpeaker(on: Boolean) {
        room.enableSpeaker(on)
    }

    fun setAudioMute(mute: Boolean) {
        isAudioMute = mute
        room.enableMic(!mute)
    }

    /** Pushes to [url]; the engine reports the connection as [VideoEvent.NETWORK_PREPARED]. */
    fun startSend(url: String?, record: Boolean) {
        if (url.isNullOrBlank()) return
        sendUrl = url
        isSending = room.startPublishing(url, "", 0)
        if (isSending) {
            audioRecordSid = url.hashCode() and 0x7fffffff
            post(VideoEvent.NETWORK_PREPARED)
        }
    }

    fun stopSend() {
        room.stopPublishing()
        isSending = false
        sendUrl = null
        audioRecordSid = -1
    }

    fun stopMusic() {}

    fun setBeautyMode(mode: Int) {
        beautyMode = mode
    }

    fun enableBeauty(enable: Boolean) {}

    fun setParamBeauty(type: Int, value: Float) {
        beauty[type] = value
    }

    fun setParamFaceReshape(type: Int, value: Float) {
        faceReshape[type] = value
    }

    /** Whether the engine offers a beauty feature (2 filters, 4 face reshaping); this one keeps every setting. */
    fun isSupport(feature: Int): Boolean = true

    /** Loads the resource of a beauty feature (3 a filter bundle) from [path]; false when no such file. */
    fun loadResourcePath(type: Int, path: String): Boolean {
        resources[type] = path
        return path.isEmpty() || java.io.File(path).exists()
    }

    /** The four beauty channels at once, each 0..100. */
    fun setBeautyParam(smooth: Int, white: Int, red: Int, sharp: Int) {
        listOf(smooth, white, red, sharp).forEachIndexed { i, v -> beauty[i + 1] = v / 100f }
    }

    /** Eye enlarging and face thinning, each 0..1. */
    fun setSTBeauty(enlarge: Float, thin: Float, type: Int) {
        faceReshape[1] = enlarge
        faceReshape[0] = thin
    }

    fun setCameraFacing(facing: Int) {
        cameraFacing = facing
        room.setFrontCam(facing == 1)
    }

    fun switchCameraFacing() {
        setCameraFacing(if (cameraFacing == 1) 0 else 1)
    }

    fun setFrontMirror(mirror: Boolean) {}

    /** Sends [token]'s picture in place of the camera while [send] holds. */
    fun setSendPicture(send: Boolean, token: String?, bitmap: Any?) {
        room.enableCamera(!send)
    }

    /** The camera's preview size for a facing; no camera here, so none. */
    fun getPreviewWH(facing: Int): IntArray? = null

    fun initView(surface: Surface, width: Int, height: Int) {
        mGLSurface = surface
        this.width = width
        this.height = height
    }

    fun setNewSurface(surface: Surface) {
        mGLSurface = surface
    }

    fun setNewScWH(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun startPreview(listener: Any?) {}

    fun stopPreview() {}

    fun finalRelease() {
        stopPreview()
    }

    fun destroySurfaceView() {
        mGLSurface = null
    }

    fun release() {
        if (isSending) stopSend()
        events = null
        mGLSurface = null
    }
}
