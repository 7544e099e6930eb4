package com.galleza.lovemeet.link.model

/**
 * 视频通话邀请-取消
 */
class VideoCallCancelMessage : LinkMessage("video.call.cancel", content = "对方取消了视频通话邀请")
