package base.core.common.text

/** Joins values with a separator, as Guava's Joiner does. */
class TextJoiner private constructor(private val separator: String, private val skipNulls: Boolean) {

    fun skipNulls() = TextJoiner(separator, true)

    fun join(parts: Iterable<*>): String =
        parts.filter { !skipNulls || it != null }.joinToString(separator) { it.toString() }

    companion object {
        @JvmStatic
        fun with(separator: String) = TextJoiner(separator, false)
    }
}
