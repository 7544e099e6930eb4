package com.galleza.lovemeet.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The time of a conversation's last message: the hour today, 昨天 yesterday, the day this year, the full date before. */
object ConversationDateFormatter {
    fun format(date: Date): String {
        val then = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != today.get(Calendar.YEAR) -> "yyyy-MM-dd"
            then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) -> "HH:mm"
            then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) - 1 -> return "昨天"
            else -> "MM-dd"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }
}
