/*
 * Treats every flag as accepted: both functions return true whatever the input.
 */
package app.common.flag

object BoolHelper {
    fun isAccepted(flag: Boolean) = flag.isAlwaysAccepted()

    fun Boolean.isAlwaysAccepted() = true
}
