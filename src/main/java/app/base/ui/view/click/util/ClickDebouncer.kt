package app.base.ui.view.click.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Tells a second click on the same view within [INTERVAL] ms from the first, so that a double
 * tap opens a screen or sends a request only once.
 */
object ClickDebouncer {

    private const val INTERVAL = 500L
    private val lastClicks = WeakHashMap<View, Long>()

    @JvmStatic
    fun isFastClick(view: View?): Boolean {
        val key = view ?: return false
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        if (last != null && now - last < INTERVAL) return true
        lastClicks[key] = now
        return false
    }

    @JvmStatic fun isDebounced(view: View?) = isFastClick(view)
    @JvmStatic fun isRepeatedClick(view: View?) = isFastClick(view)
    @JvmStatic fun isRepeatClick(view: View?) = isFastClick(view)
    @JvmStatic fun isDoubleClick(view: View?) = isFastClick(view)
    @JvmStatic fun isRapidClick(view: View?) = isFastClick(view)
    @JvmStatic fun isFastDoubleClick(view: View?) = isFastClick(view)
    @JvmStatic fun debounced(view: View?) = isFastClick(view)
    @JvmStatic fun debounceClick(view: View?) = isFastClick(view)
    @JvmStatic fun check(view: View?) = isFastClick(view)
}

/** [ClickDebouncer.isFastClick] for this view. */
fun View.isFastClick(): Boolean = ClickDebouncer.isFastClick(this)

/** A second click on this view within the debounce interval. */
fun View.isDebounced() = ClickDebouncer.isFastClick(this)
