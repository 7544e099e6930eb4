package lib.common.core.ui.widget.toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import lib.base.common.core.utils.AppContext

/** Short toasts from any thread; a blank text shows nothing. */
object ToastUtil {

    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(text: CharSequence?) = show(text, Gravity.NO_GRAVITY)

    @JvmStatic
    fun show(resId: Int) = show(AppContext.getString(resId))

    @JvmStatic
    fun show(context: Context?, text: CharSequence?) = show(text)

    private fun show(text: CharSequence?, gravity: Int) {
        if (text.isNullOrBlank()) return
        main.post {
            val toast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT)
            if (gravity != Gravity.NO_GRAVITY) toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @JvmStatic fun showToast(text: CharSequence?) = show(text)
    @JvmStatic fun showToast(context: Context?, text: CharSequence?) = show(text)
    @JvmStatic fun toast(text: CharSequence?) = show(text)
    @JvmStatic fun showCenterToast(context: Context?, text: CharSequence?) = show(text, Gravity.CENTER)
}
