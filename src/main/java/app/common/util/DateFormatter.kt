package app.common.util

import java.util.Locale

interface DateFormatter {

    fun digital(number: Int): String {
        return format(number, 2)
    }

    /**
     * Pads but never truncates: digital(7) is "07", digital(123) is "123".
     */
    fun format(number: Int, digits: Int): String {
        return String.format(Locale.getDefault(), "%0${digits}d", number)
    }
}

/** The number in at least two digits, as [DateFormatter.digital] gives it. */
fun Int.digital(): String = String.format(Locale.getDefault(), "%02d", this)
