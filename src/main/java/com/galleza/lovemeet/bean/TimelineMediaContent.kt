package com.galleza.lovemeet.bean

/** A post's image and video are the stored ones; the post beans name them here. */
typealias TimelineImageContent = com.galleza.lovemeet.repository.entity.TimelineImageContent
typealias TimelineVideoContent = com.galleza.lovemeet.repository.entity.TimelineVideoContent

fun TimelineImageContent.toEntity() = this
fun TimelineVideoContent.toEntity() = this
