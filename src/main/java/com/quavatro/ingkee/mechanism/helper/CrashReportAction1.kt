package com.quavatro.ingkee.mechanism.helper

import com.tencent.bugly.crashreport.CrashReport
import rx.functions.Action1

/** Reports a request's error to the crash reporter, with what was being done. */
class CrashReportAction1(private val what: String) : Action1<Throwable> {
    override fun call(t: Throwable) {
        CrashReport.postCatchedException(RuntimeException(what, t))
    }
}
