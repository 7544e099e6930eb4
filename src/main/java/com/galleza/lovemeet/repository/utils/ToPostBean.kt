package com.galleza.lovemeet.repository.utils

import com.galleza.lovemeet.bean.TimelineContent
import com.galleza.lovemeet.bean.TimelinePostBean
import com.galleza.lovemeet.repository.entity.UserTimelineEntity

/** The stored post as the post bean that the rows and the post screen read; the reverse of [TimelinePostBean.toEntity]. */
fun UserTimelineEntity.toPostBean(): TimelinePostBean {
    val stored = content
    return TimelinePostBean(
        postId,
        TimelineContent(stored?.images, stored?.video, stored?.type ?: 0, stored?.text ?: ""),
        uid, createTime, commentNum, likeNum, likeStatus, isDel, visitCount, city
    )
}
