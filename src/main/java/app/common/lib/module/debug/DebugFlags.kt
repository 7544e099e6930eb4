package app.common.lib.module.debug

import com.quavatro.ingkee.base.env.EnvUtils
import com.quavatro.ingkee.logger.Logger

/** Checks that run only in debug builds (callers test [enabled] first), and reports. */
object DebugFlags {
    @JvmField var enabled = EnvUtils.isDebug

    @JvmStatic fun expect(condition: Boolean) { if (!condition) Logger.warn("expectation failed") }
    @JvmStatic fun check(condition: Boolean) = expect(condition)
    @JvmStatic fun assertTrue(condition: Boolean) { if (!condition) throw AssertionError() }
    @JvmStatic fun require(condition: Boolean) = kotlin.require(condition)
    @JvmStatic fun reportIf(condition: Boolean, format: String, vararg args: Any?) { if (condition) Logger.warn(format, *args) }
    /** The state the caller is sure of; as [expect]. */
    @JvmStatic fun set(condition: Boolean) = expect(condition)
}
