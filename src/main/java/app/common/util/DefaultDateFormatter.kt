/*
 * Formats a date relative to now, in the default calendar: the previous day gets a fixed label,
 * today gives hour:minute, other days this year give month-day, and any other year gives
 * year-month-day. Every number goes through the interface's digital helper.
 */
package app.common.util

import java.util.Date

object DefaultDateFormatter : DateFormatter {

    /**
     * Defers to the interface's default implementation unchanged.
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
        // Calendar rolls the date back across edges, so January 1 gives December 31 of the prior
        // year and the year check below still matches.
        yesterday.add(java.util.Calendar.DATE, -1)
        return when {
            // Checked first, so yesterday wins even across a month or year boundary.
            yesterday.get(java.util.Calendar.YEAR) == second.get(java.util.Calendar.YEAR)
                    && yesterday.get(java.util.Calendar.DAY_OF_YEAR) == second.get(java.util.Calendar.DAY_OF_YEAR) -> "昨天"
            first.get(java.util.Calendar.YEAR) == second.get(java.util.Calendar.YEAR) -> {
                when {
                    first.get(java.util.Calendar.MONTH) == second.get(java.util.Calendar.MONTH) -> {
                        // Compares day numbers only within one month (the day before is caught
                        // above); future dates give negatives and show as month-day.
                        when (first.get(java.util.Calendar.DATE) - second.get(java.util.Calendar.DATE)) {
                            0 -> {
                                // HOUR_OF_DAY runs from 0 to 23, so 3 PM passes 15.
                                val hour = second.get(java.util.Calendar.HOUR_OF_DAY)
                                val minute = second.get(java.util.Calendar.MINUTE)
                                return "${formatNumber(hour)}:${formatNumber(minute)}"
                            }
                            else -> {
                                // Calendar months start at 0, hence month + 1: March is stored as
                                // 2 and printed from 3.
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
                // Any other year, past or future, includes the full year.
                val year = second.get(java.util.Calendar.YEAR)
                val month = second.get(java.util.Calendar.MONTH)
                val day = second.get(java.util.Calendar.DAY_OF_MONTH)
                "$year-${formatNumber(month + 1)}-${formatNumber(day)}"
            }
        }
    }
}
