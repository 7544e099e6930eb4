/*
 * Uploads a local image, then pairs the upload outcome with image content built from the path, the
 * measured size and the returned URL.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.util.ImageUtils
import com.quavatro.ingkee.logger.Logger
import com.galleza.lovemeet.bean.IMImageContent
import com.galleza.lovemeet.bean.IMMessageContent
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.networkretrofit.UploadType

class SendImageAction(private val path: String) : Function0<Pair<Boolean, IMMessageContent>> {

    override fun invoke(): Pair<Boolean, IMMessageContent> {
        // A null upload result is treated as failure below and leaves the URL empty.
        val upload = UploadType.IMAGE.uploadSync(path, null)
        val size = ImageUtils.getImageSize(path)
        val width = size.first
        val height = size.second
        val success = upload?.isSuccess ?: false

        Logger.info("sendImage path: $path, success: $success".makeLogMsg())
        // Content is built even on failure, carrying a retry tip in place of an empty tips string.
        return success to IMMessageContent(
            image_content = IMImageContent(path, width, height, upload?.url ?: ""),
            tips = if (success) "" else "图片上传失败，请重试"
        )
    }
}
