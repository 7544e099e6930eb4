/*
 * Null-tolerant equality, hashing and non-null checks for Java callers.
 */
package app.common.lib.base.utils

object ObjectUtils {
    @JvmStatic fun equal(a: Any?, b: Any?): Boolean = a == b
    /**
     * A null obj throws NullPointerException.
     */
    @JvmStatic fun <T> requireNonNull(obj: T?): T = java.util.Objects.requireNonNull(obj)!!
    @JvmStatic fun hash(obj: Any?): Int = java.util.Objects.hashCode(obj)
}
