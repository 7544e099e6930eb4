package com.quavatro.ingkee.mechanism.helper

import com.tencent.bugly.crashreport.CrashReport
import rx.functions.Action1

/** Error handler of a subscription: reports the error to the crash reporter under [message]. */
class CrashReportErrorAction(private val message: String) : Action1<Throwable> {
    override fun call(t: Throwable) {
        CrashReport.postCatchedException(RuntimeException(message, t))
    }
}
