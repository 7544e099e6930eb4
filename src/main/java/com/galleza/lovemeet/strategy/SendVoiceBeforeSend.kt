/*
 * Prepares a voice message for sending by uploading the local audio file synchronously, then
 * packing the local path, duration and returned URL into message content. The Boolean in the pair
 * is the upload outcome, so a failed upload yields content with a retry tip and an empty URL.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.bean.IMVoiceContent
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.networkretrofit.UploadType
import com.quavatro.ingkee.logger.Logger

class SendVoiceBeforeSend(val path: String, val duration: Int) : () -> Pair<Boolean, IMMessageContent> {
    override fun invoke(): Pair<Boolean, IMMessageContent> {
        // 音频文件上传
        val uploadResult = UploadType.VOICE.uploadSync(path, null)
        // A null upload result counts as a failure.
        val uploadSuccess = uploadResult?.isSuccess ?: false
        Logger.log(makeLogMsg("sendVoice path: $path, success: $uploadSuccess"))

        val networkPath = uploadResult?.url ?: ""
        return Pair(
            uploadSuccess,
            IMMessageContent(
                audio_content = IMVoiceContent(
                    path,
                    duration,
                    url = networkPath
                ),
                tips = if (uploadSuccess.not()) "语音上传失败，请重试" else ""
            )
        )

    }
}
