/*
 * Takes the compiled audio path as an Rx step and rejects it when it is blank or shorter than 6
 * seconds; otherwise it uploads the file synchronously and emits the upload result. Every outcome
 * sends a tracking event with the script id and background id, using 0 when there is no
 * background. A rejection posts a FAILED card to the activity's publish LiveData and completes
 * without emitting. Upload progress is posted as PROCESS, and the final wrapper is passed
 * downstream whether the upload succeeded or not.
 */
package com.galleza.lovemeet.voice

import com.galleza.lovemeet.networkretrofit.UploadWrapper
import com.galleza.lovemeet.voice.report.sendVoiceCardTrack
import app.common.util.StorageUtils
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.voice.model.RecordViewModel.Status
import com.galleza.lovemeet.voice.model.VoiceCard
import com.galleza.lovemeet.voice.track.CompileVoiceTrack
import com.galleza.lovemeet.voice.track.VoiceCreateErrorTrack
import com.quavatro.meelivevideo.VideoEffect
import com.quavatro.ingkee.logger.Logger
import rx.Observable
import rx.functions.Func1

class VoiceUploadFunc(private val activity: VoiceCardCreateActivity, private val card: VoiceCard)
    : Func1<String, Observable<UploadWrapper>> {
    override fun call(t: String?): Observable<UploadWrapper> {
        Logger.log("VoiceCardCreateActivity.compile():$t")
        if (t.isNullOrBlank()) {
            val groupId = activity.script.background()?.id ?: 0
            sendVoiceCardTrack(
                VoiceCreateErrorTrack(script_id = activity.script.id().toString(), background_id = groupId.toString(), error = "[COMPILE]合成声卡失败，没有合成音频文件"))
            card.status = Status.FAILED
            activity.record.publish.postValue(card)
            return Observable.empty()
        }
        // The duration is compared against 6_000, so it is treated as milliseconds: 5999 is
        // rejected and 6000 passes.
        val duration = VideoEffect.getVideoDuration(t).toInt()
        Logger.log("VoiceCardCreateActivity.duration():$duration")
        // compiled audio shorter than 6 seconds is rejected
        if (duration < 6_000f) {
            val groupId = activity.script.background()?.id ?: 0
            sendVoiceCardTrack(
                VoiceCreateErrorTrack(script_id = activity.script.id().toString(), background_id = groupId.toString(), error = "[COMPILE]合成声卡失败，音频文件时间长度小于6S"))
            card.status = Status.FAILED
            activity.record.publish.postValue(card)
            return Observable.empty()
        }
        val groupId = activity.script.background()?.id ?: 0
        sendVoiceCardTrack(CompileVoiceTrack(script_id = activity.script.id().toString(), background_id = groupId.toString()))
        // Status.PROCESS is one shared value whose arg2 persists between uploads, so without this
        // reset a previous upload's maximum would carry over.
        Status.PROCESS.arg2 = 0
        val wrapper = UploadType.VOICE.uploadSync(t) { _, _, percent, _ ->
            val status = Status.PROCESS
            // Math.max keeps the reported progress from going backwards, and percent is scaled by
            // 100, so 0.42 becomes 42.
            status.arg2 = Math.max(status.arg2, (percent * 100).toInt())
            card.status = status
            activity.record.publish.postValue(card)
        }
        if (wrapper?.isSuccess == true) {
            Logger.log("VoiceCardCreateActivity.onUploadSuc:${wrapper.url}")
            // The compiled file is deleted only after a successful upload and is kept on failure.
            StorageUtils.instance.deleteFile(t)
        } else {
            val exception = wrapper?.exception
            Logger.log("VoiceCardCreateActivity.onUploadError():$exception")
            // The message falls back from the wrapper's error message to the exception message and
            // then to a fixed default text.
            val msg = wrapper?.errorMessage ?: exception?.message ?: "网络不稳定，请重试"
            val groupId = activity.script.background()?.id ?: 0
            sendVoiceCardTrack(
                VoiceCreateErrorTrack(script_id = activity.script.id().toString(), background_id = groupId.toString(), error = "[UPLOAD]$msg")
            )
        }
        // Failed and null wrappers are emitted as well, which leaves the final outcome to the
        // subscriber.
        return Observable.just(wrapper)
    }

}
