/*
 * Records the other video's height-to-width ratio on the activity the first time a size arrives.
 */
package com.galleza.lovemeet.link

import com.galleza.lovemeet.link.service.Link
import com.quavatro.meelivevideo.VideoEvent

/* 尺寸变化的监听, 用于更新ratio */
internal class VideoSizeChangeListener(link: Link, private val activity: VideoLinkOne2OneActivity) : VideoEvent.VideoSizeChangedListener {
    override fun OnVideoSizeChanged(width: Int, height: Int) {
        // Only while it is still 0: height 1280 and width 720 store about 1.78, and later sizes
        // are ignored.
        if (activity.otherVideoRatio == 0.0f) {
            activity.otherVideoRatio = height * 1.0f / width
        }
    }
}
