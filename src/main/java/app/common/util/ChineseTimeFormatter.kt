/*
 * Turns a millisecond timestamp into a Chinese label by comparing its calendar fields with now and
 * with one day ago. Yesterday is checked first, then same-day times show only hour and minute.
 * Earlier days of the current week show a weekday name, and other dates in this year show month,
 * day and a time-of-day word. Dates from other years also carry the year. formatDate only unwraps
 * the Date into milliseconds.
 */
package app.common.util

import java.util.Calendar
import java.util.Date

object ChineseTimeFormatter : DateFormatter {

    private val WEEKDAY_NAMES = arrayOf(
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    )

    fun formatDate(date: Date): String {
        return formatTime(date.time)
    }

    fun formatTime(time: Long): String {

        // cd holds now and yd holds now minus one day; Calendar.add rolls the month and year, so
        // yd stays correct on the 1st of a month or on New Year's Day.
        val cd = Calendar.getInstance()
        val yd = Calendar.getInstance()
        yd.add(Calendar.DATE, -1)
        val c = Calendar.getInstance()
        c.timeInMillis = time

        val H = c.get(Calendar.HOUR_OF_DAY)

        // HOUR_OF_DAY runs 0..23, so 24 and the else branch are never reached; for example 14 maps
        // to 下午.
        val hourPart: String = when (H) {
            in 0..5 -> {
                "凌晨"
            }
            in 6..11 -> {
                "早上"
            }
            12 -> {
                "中午"
            }
            in 13..17 -> {
                "下午"
            }
            in 18..24 -> {
                "晚上"
            }
            else -> ""
        }
        val Y = c.get(Calendar.YEAR)
        val M = c.get(Calendar.MONTH)
        val d = c.get(Calendar.DATE)
        val m = c.get(Calendar.MINUTE)

        return when {
            // Tested before the same-month branch, so a timestamp from the 31st read on the 1st of
            // the next month still shows as yesterday.
            Y == yd.get(Calendar.YEAR) && M == yd.get(Calendar.MONTH) && d == yd.get(Calendar.DATE) -> {
                "昨天 ${H.digital()}:${m.digital()}"
            }
            Y == cd.get(Calendar.YEAR) -> when {
                M == cd.get(Calendar.MONTH) -> {
                    // A difference of 1 never gets here because yesterday matched above. A future
                    // timestamp gives a negative difference and falls to the else branch.
                    when (cd.get(Calendar.DATE) - c.get(Calendar.DATE)) {
                        0 -> {
                            // 当天
                            "${H.digital()}:${m.digital()}"
                        }
                        // The week comparison uses the default Calendar's week rules. A past
                        // Sunday inside the current week shows its full date instead of 周日.
                        2, 3, 4, 5, 6 -> {
                            // 周内
                            if (c.get(Calendar.WEEK_OF_YEAR) == cd.get(Calendar.WEEK_OF_YEAR)) {
                                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                                    // 周日，显示日期
                                    "${(M + 1).digital()}月${d.digital()}日 ${hourPart}${H.digital()}:${m.digital()}"
                                } else {
                                    // 周一~周六
                                    "${WEEKDAY_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]} ${H.digital()}:${m.digital()}"
                                }
                            } else {
                                "${(M + 1).digital()}月${d.digital()}日 ${hourPart}${H.digital()}:${m.digital()}"
                            }
                        }

                        else -> {
                            // 当月
                            "${(M + 1).digital()}月${d.digital()}日 ${hourPart}${H.digital()}:${m.digital()}"
                        }
                    }
                }
                else -> {
                    "${(M + 1).digital()}月${d.digital()}日 ${hourPart}${H.digital()}:${m.digital()}"
                }
            }
            else -> {
                "$Y" + "年${(M + 1).digital()}月${d.digital()}日 ${hourPart}${H.digital()}:${m.digital()}"
            }
        }
    }
}
