package com.galleza.lovemeet

import com.galleza.lovemeet.bean.TimelineImageContent
import com.galleza.lovemeet.bean.TimelineVideoContent

// The data of the post screen's rows (TimelinePostActivity.Wrapper's types 1 to 7).

/** The post's images; [indicator] is the page shown. */
class ImageData(val images: List<TimelineImageContent>, var indicator: Int = 0)

/** The post's text, when it was posted, how often it was seen and where. */
class PostData(val content: String, val createTime: Long, val visitCount: Int, val city: String)

/** The comments' header with their [count]. */
class CommentHeaderData(var count: Int)

/** Shown while the post has no comments; a blank text keeps the layout's own. */
class CommentEmptyData(val main: String = "", val sub: String = "")

/** The row under the last comment. */
class CommentFooterData(val content: String)
