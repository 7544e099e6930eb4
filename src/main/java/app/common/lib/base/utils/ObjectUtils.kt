package app.common.lib.base.utils

object ObjectUtils {
    @JvmStatic fun equal(a: Any?, b: Any?): Boolean = a == b
}
