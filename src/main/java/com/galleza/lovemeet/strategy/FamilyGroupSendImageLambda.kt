/*
 * Uploads a local image and turns the outcome into a pair of success flag and group chat content
 * holding the image plus a tip. A null upload result counts as failure with an empty URL, and on
 * failure the tip carries a retry message.
 */
package com.galleza.lovemeet.strategy

import com.galleza.lovemeet.bean.GroupChatContent
import com.galleza.lovemeet.bean.GroupChatImageContent
import com.galleza.lovemeet.bean.GroupChatTipsContent
import com.galleza.lovemeet.makeLogMsg
import com.galleza.lovemeet.networkretrofit.UploadType
import com.galleza.lovemeet.util.ImageUtils
import com.quavatro.ingkee.logger.Logger

class FamilyGroupSendImageLambda(private val path: String) : () -> Pair<Boolean, GroupChatContent> {
    override fun invoke(): Pair<Boolean, GroupChatContent> {
        val uploadWrapper = UploadType.IMAGE.uploadSync(path, null)
        val size = ImageUtils.getImageSize(path)
        val width: Int = size.first
        val height: Int = size.second
        // A null wrapper is treated as a failed upload.
        val success = uploadWrapper?.isSuccess ?: false
        Logger.log(makeLogMsg("sendImage path: $path, success: $success"))
        val url = uploadWrapper?.url ?: ""
        // The image content is built whether or not the upload worked, keeping the local path (the
        // content bean holds no size).
        val imageContent = GroupChatImageContent(url, path)
        val afterResultContent = if (success) {
            GroupChatTipsContent()
        } else {
            val failedMessage = "图片上传失败，请重试"
            GroupChatTipsContent(failedMessage)
        }
        val content = GroupChatContent(imageContent = imageContent, tipsContent = afterResultContent)
        // The send coroutine calls the server only when this flag is true, but builds a local
        // message from the content either way.
        return success to content
    }
}
