package lib.base.android.core.util.thread

import android.os.Handler
import android.os.Looper

/** A handler on the main thread, shared. */
object MainHandler : Handler(Looper.getMainLooper())
