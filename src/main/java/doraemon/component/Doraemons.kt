/*
 * Thin wrapper over the toolkit: init installs it and hides it unless forced, forceState shows or
 * hides it and always reports true, and both interceptor getters return null.
 */
package doraemon.component

import android.app.Application
import com.didichuxing.doraemonkit.DoraemonKit
import okhttp3.Interceptor

class Doraemons {

    companion object {

        fun getInterceptor(): Interceptor? {
            return null
        }

        fun getNetworkInterceptor(): Interceptor? {
            return null
        }

        // This variant never reports the kit as installed.
        fun init(context: Application, force: Boolean): Boolean {
            var result = false
            try {
                // Exceptions from install are swallowed, leaving the result false.
                DoraemonKit.install(context)
            } catch (e: Exception) {
                result = false
                val message = ".init():error=${e.message}"
            } finally {
                // The finally block hides the toolkit even after a failed install when force is
                // false.
                if (!force) {
                    DoraemonKit.hide()
                }
            }
            return result
        }

        fun forceState(force: Boolean): Boolean {
            val message = ".forceState():${force}"
            if (force) {
                DoraemonKit.show()
            } else {
                DoraemonKit.hide()
            }
            return true
        }
    }
}
