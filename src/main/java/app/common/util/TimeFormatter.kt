/*
 * Turns a date into a short label relative to the current time in the default zone: a fixed word
 * for the previous calendar day, hour:minute for today, month-day for other days of this year, and
 * year-month-day otherwise. Each number passes through the interface's digital helper.
 */
package app.common.util

import java.util.Date

object TimeFormatter : DateFormatter {

    /**
     * Passes straight through to the interface default.
     */
    override fun format(number: Int, digits: Int): String {
        return super.format(number, digits)
    }

    private fun formatNumber(value: Int): String {
        return digital(value)
    }

    fun formatDate(date: Date): String {
        val time = date.time
        val first = java.util.Calendar.getInstance()
        val second = java.util.Calendar.getInstance()
        second.timeInMillis = time
        val yesterday = java.util.Calendar.getInstance()
        // Subtracting one DATE moves across month and year edges, e.g. March 1 becomes the last
        // day of February.
        yesterday.add(java.util.Calendar.DATE, -1)
        return when {
            // Tested before the year check, so a date on December 31 seen on January 1 still gets
            // the yesterday label.
            yesterday.get(java.util.Calendar.YEAR) == second.get(java.util.Calendar.YEAR)
                    && yesterday.get(java.util.Calendar.DAY_OF_YEAR) == second.get(java.util.Calendar.DAY_OF_YEAR) -> "昨天"
            first.get(java.util.Calendar.YEAR) == second.get(java.util.Calendar.YEAR) -> {
                when {
                    first.get(java.util.Calendar.MONTH) == second.get(java.util.Calendar.MONTH) -> {
                        // Day difference is taken only within the same month; the day before is
                        // caught above.
                        when (first.get(java.util.Calendar.DATE) - second.get(java.util.Calendar.DATE)) {
                            0 -> {
                                // Uses the 24-hour field, so 9:05 PM yields 21 and 5.
                                val hour = second.get(java.util.Calendar.HOUR_OF_DAY)
                                val minute = second.get(java.util.Calendar.MINUTE)
                                return "${formatNumber(hour)}:${formatNumber(minute)}"
                            }
                            else -> {
                                // MONTH is zero-based, so month + 1 turns August's 7 into 8.
                                val month = second.get(java.util.Calendar.MONTH)
                                val day = second.get(java.util.Calendar.DAY_OF_MONTH)
                                "${formatNumber(month + 1)}-${formatNumber(day)}"
                            }
                        }
                    }
                    else -> {
                        val month = second.get(java.util.Calendar.MONTH)
                        val day = second.get(java.util.Calendar.DAY_OF_MONTH)
                        "${formatNumber(month + 1)}-${formatNumber(day)}"
                    }
                }
            }
            else -> {
                // Dates from any other year, earlier or later, carry their year.
                val year = second.get(java.util.Calendar.YEAR)
                val month = second.get(java.util.Calendar.MONTH)
                val day = second.get(java.util.Calendar.DAY_OF_MONTH)
                "$year-${formatNumber(month + 1)}-${formatNumber(day)}"
            }
        }
    }
}
