/*
 * Wraps a timeline comment to expose its author and a formatted creation time, choosing the time
 * unit from the stored value's digit count.
 */
package com.galleza.lovemeet

import app.common.util.DefaultDateFormatter
import com.galleza.lovemeet.bean.TimelineComment
import com.galleza.lovemeet.bean.TimelineCommentUser
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.util.Date

data class CommentData(
    val comment: TimelineComment
): ProguardKeep {
    val timestamp: String
        get() = when {
            // Zero or negative times give an empty string instead of a date.
            comment.createTime <= 0 -> ""
            // Values of up to 10 digits are seconds, longer ones milliseconds
            comment.createTime.toString().length <= 10 -> {
                // A 10-digit value such as 1700000000 becomes 1700000000000 milliseconds for Date.
                DefaultDateFormatter.formatDate(
                    Date(
                        comment.createTime * 1000
                    )
                )
            }
            else -> DefaultDateFormatter.formatDate(
                Date(
                    comment.createTime
                )
            )
        }

    val user: TimelineCommentUser
        get() = comment.commentUser
}
