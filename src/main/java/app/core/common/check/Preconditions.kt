package app.core.common.check

/** Checks a caller relies on; a failed one throws. */
object Preconditions {
    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) throw IllegalStateException("precondition failed")
    }
}
