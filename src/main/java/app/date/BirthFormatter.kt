package app.date

/** A birthday as the profile keeps it: yyyy-MM-dd, from a calendar's year, 0-based month and day. */
object BirthFormatter {
    fun format(year: Int, month: Int, day: Int): String = "%04d-%02d-%02d".format(year, month + 1, day)
}
