/*
 * Joins items with a separator; nulls are written as "null" unless skipNulls gave a joiner that
 * drops them.
 */
package base.core.common.text

/** Joins texts with a separator, as Guava's Joiner. */
class TextJoiner private constructor(private val separator: String, private val skipNulls: Boolean) {

    /**
     * Returns a new joiner and leaves this one unchanged.
     */
    fun skipNulls() = TextJoiner(separator, true)

    fun join(parts: Iterable<*>): String =
        parts.filter { !skipNulls || it != null }.joinToString(separator) { it.toString() }

    companion object {
        @JvmStatic
        fun with(separator: String) = TextJoiner(separator, false)
    }
}
