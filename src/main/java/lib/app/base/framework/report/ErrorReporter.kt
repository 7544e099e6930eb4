package lib.app.base.framework.report

import com.quavatro.ingkee.logger.Logger

/** Reports an app event by its code (1001 is a login) with its two values and an extra. */
class ErrorReporter private constructor() {
    fun report(code: Int, value1: Int, value2: Int, extra: Any?) {
        Logger.info("report $code [$value1][$value2] $extra")
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
