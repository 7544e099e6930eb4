/*
 * Shows short toasts from any thread. Every public overload ends in the private show, which drops
 * blank text and posts to the main looper.
 */
package lib.common.core.ui.widget.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import lib.base.common.core.utils.AppContext

/** Short toasts from any thread; a blank text shows nothing. */
object ToastUtil {

    /**
     * Tied to the main looper, so calls from background threads are safe to make.
     */
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) = show(text, Gravity.NO_GRAVITY)

    /**
     * The resource is resolved through AppContext, so AppContext.init must have run first.
     */
    @JvmStatic
    fun show(resId: Int) = show(AppContext.getString(resId))

    /**
     * The context is ignored, and the application context is used.
     */
    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = show(text)

    /** duration in milliseconds: 3500 or more shows a long toast. */
    @JvmStatic
    fun show(context: Context?, text: CharSequence?, duration: Int) =
        show(text, Gravity.NO_GRAVITY, if (duration >= 3500) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)

    private fun show(text: CharSequence?, gravity: Int, length: Int = Toast.LENGTH_SHORT) {
        // Checked on the caller's thread before posting. Null, empty and whitespace-only text show
        // nothing.
        if (text.isNullOrBlank()) return
        main.post {
            val toast = Toast.makeText(AppContext.getContext(), text, length)
            // NO_GRAVITY keeps the system position, and only showCenterToast sets one.
            if (gravity != Gravity.NO_GRAVITY) toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @JvmStatic fun showToast(text: CharSequence?) = show(text)
    @JvmStatic fun showToast(context: Context?, text: CharSequence?) = show(text)
    @JvmStatic fun toast(text: CharSequence?) = show(text)
    /**
     * CENTER puts the toast in the middle of the screen, and the length stays short.
     */
    @JvmStatic fun showCenterToast(context: Context?, text: CharSequence?) = show(text, Gravity.CENTER)
}
