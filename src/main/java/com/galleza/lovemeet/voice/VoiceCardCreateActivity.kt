/*
 * Runs a three-page flow for recording a voice card over a script's background media: page 0 shows
 * a script and plays its background, page 1 records the user's voice, and page 2 previews the
 * recording mixed with the accompaniment and publishes it. ScriptViewModel supplies the script and
 * a volume pair, the record view model holds the take's path and duration and runs upload and
 * creation, Recorder reports progress and stop, and FastVideoEditor plays and compiles the mix.
 * The preview is built on a private HandlerThread, and the lifecycle callbacks start or stop
 * playback according to the page voice_navigator shows. Publishing chains accompaniment download,
 * audio compile and upload, and posts each VoiceCard status change to record.publish.
 */
package com.galleza.lovemeet.voice

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.lovemeet.R
import app.viewmodel.ViewModelHelper
import com.galleza.lovemeet.base.BaseActivity
import app.rx.livedata.getUserOnce
import com.galleza.lovemeet.link.LinkAlertManager
import com.galleza.lovemeet.listener.OnStateChangeListener
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.repository.user.UserModelRepository
import com.galleza.lovemeet.repository.user.UserModelWrapper
import com.galleza.lovemeet.repository.user.glue.UserModelRepositoryGlue
import com.galleza.lovemeet.util.DownloadNetUtil
import app.common.util.StorageUtils
import com.galleza.lovemeet.util.toJson3
import com.galleza.lovemeet.voice.model.RecordViewModel
import com.galleza.lovemeet.voice.model.Script
import com.galleza.lovemeet.voice.model.ScriptViewModel
import com.galleza.lovemeet.voice.model.VoiceCard
import com.galleza.lovemeet.voice.record.Recorder
import app.report2.RecorderListener
import com.galleza.lovemeet.voice.report.sendVoiceCardTrack
import com.galleza.lovemeet.voice.track.DownloadAccompanyTrack
import com.galleza.lovemeet.voice.track.RecordClickTrack
import com.galleza.lovemeet.voice.track.ScriptPresentTrack
import com.galleza.lovemeet.voice.track.UploadVoiceTrack
import com.galleza.lovemeet.voice.track.VoiceCreateErrorTrack
import com.galleza.lovemeet.voice.widget.AdjustVolumeDialog
import com.galleza.lovemeet.voice.widget.ListenableViewFlipper
import com.galleza.lovemeet.voice.widget.SelectScriptDialog
import com.quavatro.ingkee.logger.Logger
import app.registry.ServiceLocator
import app.registry.callback.ContextActions
import app.core.common.account.user.UserManager
import lib.common.core.ui.widget.toast.ToastUtil
import app.emulator.DialogUtil
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEffect
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.meishe.FastVideoEditor
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_voice_card_create.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.Executor
import kotlin.math.min

/**
 * Pages are identified by voice_navigator.displayedChild: 0 is script selection, 1 is recording,
 * and 2 is preview and publish. Most handlers below branch on that index.
 */
class VoiceCardCreateActivity : BaseActivity() {

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    companion object

    /**
     * Read from the "from_login" extra in initIntent. When it is true, a back press that reaches
     * super.onBackPressed logs the user out first.
     */
    internal var fromLogin: Boolean = false
    /**
     * Set when recording stops while the activity is paused, so that onResume on page 1 can show
     * the preview that onRecordStop had to defer.
     */
    private var requestPreview = false
    /**
     * True between onResume and onPause. onRecordStop uses it to decide whether the preview can be
     * shown at once.
     */
    private var isForeground = false

    /**
     * Created by the first playVoice call and reused afterwards. While it is null,
     * compileVoiceWithAccompany skips compiling and hands the raw .wav path to the upload.
     */
    var editor: FastVideoEditor? = null
    /**
     * From the "can_cancel" extra. When false, the back button is hidden in onCreate.
     */
    private var canCancel = true

    /**
     * Holds the recorded path and duration and the publish LiveData. It is reset whenever the user
     * re-records, discards, or a take is too short.
     */
    internal val record by lazy(RecordViewModelProvider(this))

    /**
     * The first access also registers the data observer, so the first use in onCreate is what
     * wires onScriptArrival. Each new script value then starts background playback and the
     * accompaniment download.
     */
    internal val script by lazy {
        ViewModelHelper.factoryForActivity(this).get(ScriptViewModel::class.java).apply {
            data.observe(this@VoiceCardCreateActivity, Observer {
                onScriptArrival(it)
            })
        }
    }

    /**
     * Created on first use. The audio input is opened here only if RECORD_AUDIO is already
     * granted; otherwise startRecorder opens it. A failing open is reported and shown as a toast
     * instead of crashing.
     */
    private val recorder by lazy {
        Recorder(object : RecorderListener {
            // Called repeatedly while recording. setRecordProgress also stops the recorder at the
            // 15 second cap.
            override fun onRecording(path: String, duration: Float) {
                setRecordProgress(duration)
            }

            override fun onRecordStart(path: String) {
                Logger.d("VoiceCardCreateActivity.onRecordStart():$path")
            }

            // The finished take is stored in record before any preview. If the activity is in the
            // background, the preview waits for onResume via requestPreview.
            override fun onRecordStop(path: String, duration: Float) {
                Logger.d("VoiceCardCreateActivity.onRecordStop():$path, $duration")
                record.addRecord(path, duration)
                if (isForeground) {
                    tryDisplayPreview()
                } else {
                    requestPreview = true
                }
            }
        }).apply {
            if (ContextCompat.checkSelfPermission(
                    this@VoiceCardCreateActivity,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    open()
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("录制声卡错误", e))
                    ToastUtil.show("录音功能不能正确启动，请退出重试")
                }
            }
        }
    }

    /**
     * Script picker dialog. A reported state of 0 stops the background player.
     */
    private val select by lazy {
        SelectScriptDialog(this, object : OnStateChangeListener {
            override fun onStateChange(state: Int) {
                if (state == 0) {
                    script_background.stop()
                }
            }
        })
    }

    /**
     * Dedicated looper on which playVoiceAsync builds and starts the editor timeline. It is
     * drained and quit in onDestroy.
     */
    private val thread by lazy {
        HandlerThread("VoiceCardCreateActivity-").apply {
            start()
        }
    }

    private val worker by lazy {
        Handler(thread.looper)
    }

    /**
     * Registered with DownloadNetUtil.manager only while compileVoiceWithAccompany downloads the
     * accompaniment. It only sends tracking events: null results and results that are neither
     * success nor failure do nothing.
     */
    private val download by lazy {
        Observer<DownloadNetUtil.Result> {
            when {
                it == null -> Unit
                it.isSuccess -> {
                    Logger.d("VoiceCardCreateActivity.download ${it.path} success")
                    // A script without a current background is reported with background id 0.
                    sendVoiceCardTrack(
                        DownloadAccompanyTrack(
                            script_id = script.id().toString(),
                            background_id = (script.background()?.id ?: 0).toString()
                        )
                    )
                }
                it.isFailed -> {
                    Logger.d("VoiceCardCreateActivity.download ${it.path} error.${it.error}")
                    sendVoiceCardTrack(
                        VoiceCreateErrorTrack(
                            script_id = script.id().toString(),
                            background_id = (script.background()?.id ?: 0).toString(),
                            error = "[DOWNLOAD]${it.error}"
                        )
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        // The SDK log and editor context started here are stopped and closed at the end of
        // onDestroy.
        VideoManager.startSDKLog()
        FastVideoEditor.initContext(this, null)

        setContentView(R.layout.activity_voice_card_create)
        // Must run before the back button setup below, because canCancel decides that button's
        // visibility.
        initIntent()
        if (canCancel) {
            voice_back.visibility = View.VISIBLE
            voice_back.setOnClickListener {
                showDiscardVoiceDialog()
            }
        } else {
            voice_back.visibility = View.INVISIBLE
        }
        prepareAvatarWithSVGA()
        voice_navigator.addOnChildChangeListener(object :
            ListenableViewFlipper.OnChildChangeListener {
            // Page 2 swaps the scenario text for the user's avatar with its wave animation. Every
            // other page restores the scenario and stops the wave.
            override fun onChildChange(index: Int) {
                if (index == 2) {
                    voice_scenario.visibility = View.GONE
                    voice_avatar.visibility = View.VISIBLE
                    voice_avatar.startWave()
                } else {
                    voice_scenario.visibility = View.VISIBLE
                    voice_avatar.visibility = View.GONE
                    voice_avatar.stopWave()
                }
                if (index != 2) {
                    // 非发布页，重置声音
                    script.volume.value = script.DEFAULT_VOLUME
                }
            }
        })
        // Routed through onBackPressed, which clicks voice_back and so opens the discard dialog
        // whenever voice_back exists.
        voice_record_btn.setOnClickListener {
            onBackPressed()
        }
        voice_select_btn.setOnClickListener {
            select.show(supportFragmentManager, ".VoiceCardCreateActivity.select")
        }
        // Stops the current background before asking for another script. The new script arrives
        // through onScriptArrival.
        voice_random_btn.setOnClickListener {
            script_background.stop()
            script.script()
        }
        // The recording button is given a 6 s minimum and a 15 s maximum. The same limits are
        // enforced in setRecordProgress and tryDisplayPreview.
        voice_recording_btn.setupProgressbarInTime(6.0f, 15.0f)
        voice_recording_btn.setOnClickListener {
            // When isPassed is true, a tap stops the recorder. Otherwise it starts recording,
            // first requesting RECORD_AUDIO with request code 1 if it is missing;
            // onRequestPermissionsResult then finishes the start.
            if (voice_recording_btn.isPassed) {
                recorder.stop()
            } else {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        1
                    )
                } else {
                    startRecorder()
                }
            }
        }
        voice_back_record.setOnClickListener {
            // 重新录制，清空数据
            stopVoice()
            record.resetUserData()
            voice_navigator.displayedChild = 0
            // Restarted with music, because page 0 plays the accompaniment.
            playWithScript(script.data.value, true)
        }
        // Calls script.background(true), then restarts playback of the current script so its
        // background is shown again from the start.
        voice_change_background.setOnClickListener {
            script_background.stop()
            script.background(true)
            playWithScript(script.data.value, true)
        }
        // Volume is a pair of voice level and background level. Each change is pushed to the
        // editor only if one already exists.
        val adjustVolumeDialog = AdjustVolumeDialog(this)
        script.volume.observe(this, Observer {
            it?.let { volume ->
                resetEditorVolume(volume.first, volume.second)
            }
        })
        voice_change_volume.setOnClickListener {
            adjustVolumeDialog.show()
        }
        voice_publish.setOnClickListener {
            uploadVoiceWithAccompany()
        }
        // Requests the first script. Its arrival drives playback and the download through the
        // observer that the lazy script property registers.
        script.script()
    }

    /**
     * Resumes what the visible page needs. Page 0 plays the script with music, page 1 shows a
     * preview deferred while paused, and page 2 replays the background without music and resumes
     * the mixed preview in the editor.
     */
    override fun onResume() {
        super.onResume()
        isForeground = true
        when (voice_navigator.displayedChild) {
            0 -> {
                script.data.value?.let {
                    playWithScript(it)
                }
            }
            1 -> {
                if (requestPreview) {
                    tryDisplayPreview()
                }
                // Cleared in both cases, so a later resume does not show the same preview again.
                requestPreview = false
            }
            2 -> {
                script.data.value?.let {
                    playWithScript(it, music = false)
                }
                editor?.playAudio()
            }
        }
    }

    /**
     * isForeground is cleared before the recorder is stopped. Any stop callback that arrives
     * during this pause is therefore deferred through requestPreview instead of changing pages.
     */
    override fun onPause() {
        super.onPause()
        isForeground = false
        when (voice_navigator.displayedChild) {
            0 -> script_background.stop()
            1 -> {
                recorder.stop()
                recorder.close()
            }
            2 -> {
                script_background.stop()
                editor?.stop()
            }
        }
    }

    /**
     * Handles only request code 1. The first RECORD_AUDIO entry decides between a tip toast and
     * starting the recorder, and returns without calling super. Other codes, or results without
     * RECORD_AUDIO, fall through to super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> {
                permissions.forEachIndexed { index, s ->
                    if (s == Manifest.permission.RECORD_AUDIO) {
                        if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                            ToastUtil.show(getString(R.string.voice_card_record_permission_tip))
                        } else {
                            startRecorder()
                        }
                        return
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Dismisses the picker allowing state loss, stops and releases the editor, and stops the
     * background and the recorder. It then removes pending worker messages before quitting the
     * thread, and closes the editor context last.
     */
    override fun onDestroy() {
        Logger.d("VoiceCardCreateActivity.onDestroy")
        super.onDestroy()
        if (select.isAdded) {
            select.dismissAllowingStateLoss()
        }
        stopVoice(true)
        script_background.stop()
        recorder.close()
        voice_avatar.resetWave()
        worker.removeCallbacksAndMessages(null)
        thread.quitSafely()
        FastVideoEditor.closeContext()
        VideoManager.stopSDKLog()
    }

    /**
     * When voice_back exists, the press goes to its click handler, which shows the discard dialog.
     * Otherwise the activity finishes, logging out first if it was opened from login.
     */
    override fun onBackPressed() {
        if (voice_back != null) {
            voice_back.performClick()
        } else {
            if (fromLogin) {
                loginOut()
            }
            super.onBackPressed()
        }
    }

    /**
     * Both values default to true when an extra is absent. Builder always sets both extras.
     */
    private fun initIntent() {
        canCancel = intent.getBooleanExtra("can_cancel", true)
        fromLogin = intent.getBooleanExtra("from_login", true)
    }

    /**
     * Logs out the current user and asks the registered ContextActions to show the
     * "SESSION_EXPIRE" action.
     */
    private fun loginOut() {
        UserManager.ins().logout()
        Logger.d(makeLogMsg(""))
        ServiceLocator.get(ContextActions::class.java).show(
            this,
            "SESSION_EXPIRE"
        )
    }

    /**
     * The avatar stays hidden until page 2. User data and the wave animation load independently.
     * If the avatar already reports waving when parsing finishes, startWave is called again so the
     * new animation plays.
     */
    private fun prepareAvatarWithSVGA() {
        voice_avatar.visibility = View.GONE
        UserModelRepositoryGlue.get(UserManager.ins().userId).getUserOnce(
            this,
            Observer<UserModelWrapper?> {
                it?.user?.let { user ->
                    voice_avatar.setAvatar(user.portrait, user.gender)
                    voice_avatar.setInfo(user.nick, user.birth, user.gender)
                    voice_avatar.setLocation(user.location)
                }
            }
        )
        SVGAParser(applicationContext).parse(
            "home/home_avatar_wave.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    Logger.d("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga done!")
                    voice_avatar.setWaveSvga(videoItem)
                    if (voice_avatar.isWaving()) {
                        voice_avatar.startWave()
                    }
                }

                override fun onError() {
                    Logger.d("VoiceCardCreateActivity.prepareAvatarWithSVGA() parse avatar_wave.svga error!")
                }
            }
        )
    }

    /**
     * A non-cancelable confirmation. The positive button only closes the dialog. The negative one
     * discards the take the same way voice_back_record does, returns to page 0 and restarts the
     * background.
     */
    internal fun showDiscardVoiceDialog() {
        IkAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("是否放弃当前作品?")
            .setPositiveButton(resources.getString(R.string.rtc_common_cancel), null)
            .setNegativeButton(
                resources.getString(R.string.voice_card_create_leave),
                DialogInterface.OnClickListener { dialog, i ->
                    stopVoice()
                    record.resetUserData()
                    voice_navigator.displayedChild = 0
                    DialogUtil.dismiss(dialog as Dialog)
                    playWithScript(script.data.value, true)
                })
            .show()
    }

    /**
     * Returns early unless LinkAlertManager.canShow is true, and gives LinkAlertManager.request a
     * callback that clicks the record button again. Background playback restarts without music, so
     * the accompaniment is not playing while recording. Each take goes to a new timestamped .wav
     * file in the cache directory.
     */
    private fun startRecorder() {
        if (!LinkAlertManager.canShow) {
            return
        }
        LinkAlertManager.request {
            voice_recording_btn.performClick()
        }
        playWithScript(script.data.value, true, music = false)
        setRecordProgress(0f)
        val path =
            StorageUtils.getCacheFile(this@VoiceCardCreateActivity, "voice_${System.currentTimeMillis()}.wav").absolutePath
        if (!recorder.isOpened()) {
            recorder.open()
        }
        recorder.start(path)
        // Moves from page 0 to page 1, the recording page.
        voice_navigator.showNext()
        //埋点
        sendVoiceCardTrack(
            RecordClickTrack(
                script_id = script.id().toString(),
                background_id = (script.background()?.id ?: 0).toString()
            )
        )
    }

    /**
     * The text is clamped to 15.0 while the raw duration drives the progress bar. For example, a
     * callback at 15.2 shows "15.0" and stops the recorder.
     */
    private fun setRecordProgress(duration: Float) {
        voice_recording_duration_max.text = "15.0"
        voice_recording_duration.text = String.format(
            Locale.getDefault(),
            "%.1f",
            min(duration, 15.0f)
        )
        voice_recording_btn.setProgressInTime(duration)
        if (duration >= 15.0f) {
            recorder.stop()
        }
    }

    /**
     * Checks the take twice: first the duration the recorder reported, then the length measured
     * from the file. A failure in either check discards the take and steps back to page 0. A take
     * that passes both is mixed on the worker thread and the flow moves to page 2. The background
     * then restarts, with music only below page 2.
     */
    private fun tryDisplayPreview() {
        Logger.d("VoiceCardCreateActivity.tryDisplayPreview():${record.duration()}. ${record.path()}")
        script.data.value?.let {
            if (record.duration() < 6.0f) {
                ToastUtil.show("录音不能低于6.0秒哦")
                record.resetUserData()
                voice_navigator.showPrevious()
            } else {
                val path = record.path()
                // The second check reads the length from the file itself, which must reach 6000.
                val durationInFile = VideoEffect.getVideoDuration(path).toInt()
                Logger.d("VoiceCardCreateActivity.tryDisplayPreview():real = $durationInFile")
                if (durationInFile < 6000f) {
                    ToastUtil.show("录音不能低于6.0秒哦")
                    record.resetUserData()
                    voice_navigator.showPrevious()
                } else {
                    // Uses the downloaded local accompaniment when it exists and falls back to the
                    // remote URL.
                    playVoiceAsync(path, it.local ?: it.accompany)
                    voice_navigator.showNext()
                }
            }
            playWithScript(it, true, music = voice_navigator.displayedChild < 2)
        }
    }

    /**
     * Runs the user repository's card strategy for the current user, if the repository provides
     * one.
     */
    internal fun publishSuccess() {
        UserModelRepository.create().cardStrategy()?.execute(UserManager.ins().userId)
    }

    /**
     * Shows the scenario and starts playback. It then downloads the accompaniment on the io
     * scheduler into a folder named after the script id. Tracking reads backgrounds[0], so a
     * script is expected to carry at least one background.
     */
    private fun onScriptArrival(script: Script?) {
        Logger.d("VoiceCardCreateActivity.onScriptArrival():script=${script.toJson3()}")
        script?.let { it ->
            voice_scenario.text = it.scenario
            playWithScript(it)
            AndroidSchedulers.mainThread().createWorker().schedule { }
            val targetDir = StorageUtils.getFilesFile(this, it.id.toString()).absolutePath
            DownloadNetUtil
                .download(targetDir, url = it.accompany)
                .subscribeOn(Schedulers.io())
                .doOnNext { result ->
                    if (result != null && result.isSuccess) {
                        // Stored on the script, so later playback and previews use the local file
                        // instead of the URL.
                        it.local = result.path
                    }
                }
                .subscribe(
                    DefaultSubscriber(
                        "Download accompany error.${it.accompany}"
                    )
                )
            //埋点
            sendVoiceCardTrack(
                ScriptPresentTrack(
                    script_id = it.id.toString(),
                    background_id = it.backgrounds[0].id.toString()
                )
            )
        }
    }

    /**
     * restart stops the current background first, and music set to false passes an empty bgm. Type
     * 1 starts with an empty first argument and the url last; type 2 passes the url first and the
     * cover last. Other types, and scripts without a background, start nothing.
     */
    internal fun playWithScript(script: Script?, restart: Boolean = false, music: Boolean = true) {
        Logger.d("VoiceCardCreateActivity.playWithScript():restart=$restart, script=${script.toJson3()}")
        if (restart) {
            script_background.stop()
        }
        script?.getBackground()?.let {
            val bgm = if (music) {
                script.local ?: script.accompany
            } else {
                ""
            }
            when (it.type) {
                1 -> script_background.start("", bgm, it.url)
                2 -> {
                    script_background.start(it.url, bgm, it.cover)
                }
            }
        }
    }

    /**
     * Runs on the worker thread through playVoiceAsync. A blank voice is ignored, and the volume
     * defaults to 1 and 1. The take becomes a single-clip audio timeline on voice_surface with the
     * accompaniment added as BGM from time 0. A BGM failure is only reported, so the voice still
     * plays. Finished playback restarts at 0, which loops the preview.
     */
    private fun playVoice(voice: String, accompany: String) {
        Logger.d("VoiceCardCreateActivity.playVoice, record=$voice, accompany=$accompany")
        if (voice.isBlank()) {
            return
        }
        val volume = script.volume.value ?: Pair(1f, 1f)
        if (editor == null) {
            editor = FastVideoEditor(this)
        }
        val editorCoverPath =
            StorageUtils.getFilesFile(this, "fake_video_cover.png").absolutePath
        editor?.createAudioTimeline(
            voice_surface,
            editorCoverPath,
            arrayOf(voice)
        )
        editor?.setAudioVolume(volume.first)
        try {
            editor?.addBGM(accompany, 0L)
            editor?.setBGVolume(volume.second)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("合入BGM错误", e))
        }
        editor?.setPlayBackListener(object : FastVideoEditor.PlayBackListener {
            override fun onPlayBackFinished() {
                Logger.d("VoiceCardCreateActivity.onPlayBackFinished()")
                editor?.playAudio(0)
            }

            override fun onPlayBackProcess(playedTime: Long) {
                if (playedTime <= 0L) {
                    Logger.d("VoiceCardCreateActivity.onPlayBackProcess():${playedTime / 1000000f}")
                }
            }
        })
        editor?.playAudio()
    }

    /**
     * Stops playback. Only destroy, passed from onDestroy, also releases the editor.
     */
    private fun stopVoice(destroy: Boolean = false) {
        Logger.d("VoiceCardCreateActivity.stopVoice")
        editor?.stop()
        if (destroy) {
            editor?.release()
        }
    }

    private fun resetEditorVolume(voiceVolume: Float, backgroundVolume: Float) {
        Logger.d("VoiceCardCreateActivity.resetEditorVolume():$voiceVolume, $backgroundVolume")
        editor?.run {
            setAudioVolume(voiceVolume)
            setBGVolume(backgroundVolume)
        }
    }

    /**
     * Wraps worker.post in an Executor, so the editor setup in playVoice runs on the
     * HandlerThread. Errors go to a DefaultSubscriber tagged with both paths.
     */
    internal fun playVoiceAsync(voice: String, accompany: String) {
        Logger.d("VoiceCardCreateActivity.playVoiceAsync, record=$voice, accompany=$accompany")
        Observable
            .just(Pair(voice, accompany))
            .subscribeOn(Schedulers.from(Executor { worker.post(it) }))
            .doOnNext {
                playVoice(it.first, it.second)
            }
            .subscribe(DefaultSubscriber("VoiceCardCreateActivity.playVoiceAsync() error.$voice, $accompany"))
    }

    /**
     * Snapshots the script and record state, sets the PROCESS status args to 0, and posts a START
     * card. It then compiles and uploads. On success it stores the uploaded url as card.voice,
     * reposts the card and calls record.create. A failed result or an error posts the card as
     * FAILED, with a toast only for the failed result. record.watch receives the subscription.
     */
    private fun uploadVoiceWithAccompany() {
        Logger.d("VoiceCardCreateActivity.uploadVoiceWithAccompany")
        val scriptId = script.id()
        val path = record.path()
        val backgroundId = script.background()?.id ?: 0
        val duration = record.duration()
        val accompany = script.accompany()
        AndroidSchedulers.mainThread().createWorker().schedule { }
        RecordViewModel.Status.PROCESS.apply {
            arg1 = 0
            arg2 = 0
        }
        val card = VoiceCard(scriptId, backgroundId, accompany, path, duration, RecordViewModel.Status.START)
        record.publish.postValue(card)
        val subscription = compileVoiceWithAccompany(card)
            .flatMap {
                record.upload(it)
            }
            .doOnError {
                Logger.d("VoiceCardCreateActivity.onError():${it.message}")
                card.status = RecordViewModel.Status.FAILED
                record.publish.postValue(card)
            }
            .doOnNext {
                Logger.d("VoiceCardCreateActivity.done!")
                if (it != null) {
                    if (it.isSuccess) {
                        //埋点
                        sendVoiceCardTrack(
                            UploadVoiceTrack(
                                script_id = script.id().toString(),
                                background_id = (script.background()?.id ?: 0).toString(),
                                url = it.url!!
                            )
                        )
                        card.voice = it.url!!
                        record.publish.postValue(card)
                        record.create(card)
                    } else {
                        ToastUtil.show("网络不稳定，请重试")
                        card.status = RecordViewModel.Status.FAILED
                        record.publish.postValue(card)
                    }
                }
            }
            .subscribe(DefaultSubscriber("Publish voice card error."))
        record.watch(subscription)
    }

    /**
     * With no editor, meaning no preview was played, the .wav path is returned unchanged.
     * Otherwise it requests the accompaniment download with the tracking observer registered;
     * unregistering first prevents a double registration. The editor then compiles voice and
     * accompaniment into a sibling .mp3, and the .mp4 path is deleted. For example, voice_123.wav
     * yields voice_123.mp4 and voice_123.mp3.
     */
    private fun compileVoiceWithAccompany(card: VoiceCard): Observable<String> {
        Logger.d("VoiceCardCreateActivity.compileVoiceWithAccompany")
        val voice = card.voice
        if (editor != null) {
            val voicePath = voice.replace(".wav", ".mp4")
            val compileVoicePath = voice.replace(".wav", ".mp3")
            val accompanyPath =
                StorageUtils.getFilesFile(this, script.id().toString()).absolutePath
            DownloadNetUtil.manager.unregister(download)
            DownloadNetUtil.manager.register(this, download)
            AndroidSchedulers.mainThread().createWorker().schedule { }
            return DownloadNetUtil
                .download(accompanyPath, url = card.accompany)
                .doOnCompleted {
                    Logger.d("VoiceCardCreateActivity.downloadAccompany.doOnCompleted()")
                    DownloadNetUtil.manager.unregister(download)
                }
                .flatMap {
                    Observable.fromCallable {
                        editor?.compileAudio(voice, voicePath, compileVoicePath)
                        compileVoicePath
                    }
                }
                .doOnNext {
                    File(voicePath).delete()
                }
        }
        return Observable.just(voice)
    }

    class Builder @JvmOverloads constructor(
        private val context: Context,
        private val canCancel: Boolean = true,
        private val fromLogin: Boolean = false
    ) {
        fun start() {
            context.startActivity(Intent(context, VoiceCardCreateActivity::class.java).apply {
                putExtra("can_cancel", canCancel)
                putExtra("from_login", fromLogin)
            })
        }
    }
}
