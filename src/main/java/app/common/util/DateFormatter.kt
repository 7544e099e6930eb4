package app.common.util

import java.util.Locale

interface DateFormatter {

    fun digital(t: Int): String {
        return format(t, 2)
    }

    /**
     * Pads but never truncates: digital(7) is "07", digital(123) is "123".
     */
    fun format(t: Int, digits: Int): String {
        return String.format(Locale.getDefault(), "%0${digits}d", t)
    }
}

/** The number in at least two digits, as [DateFormatter.digital] gives it. */
fun Int.digital(): String = String.format(Locale.getDefault(), "%02d", this)
