package com.galleza.lovemeet.link.model

/**
 * 通话超时
 */
class VideoCallTimeoutMessage : LinkMessage("video.call.timeout", content = "视频通话邀请已过期")
