package com.galleza.lovemeet.link.model

/**
 * 视频通话邀请-拒绝
 */
class VideoCallRefuseMessage : LinkMessage("video.call.reject", content = "对方拒绝了视频通话邀请")
