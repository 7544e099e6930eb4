package com.galleza.lovemeet.util

import app.common.util.DefaultDateFormatter
import java.util.Date

/** The time of a conversation's last message, as [DefaultDateFormatter.formatDate] gives it. */
object ConversationDateFormatter {
    fun format(date: Date): String = DefaultDateFormatter.formatDate(date)

    fun formatDate(date: Date): String = DefaultDateFormatter.formatDate(date)
}
