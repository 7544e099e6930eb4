/*
 * Module lifecycle hooks that set up and show or hide a debug toolkit, gated by a stored setting
 * and an enabled flag. At app creation the toolkit is initialised when the flag is clear and the
 * setting is on, and the init result becomes the flag; at app ready its visibility is forced to
 * the flag while the app is in the foreground. The companion's static entry points consult the
 * flag first, returning false or null interceptors while it is clear.
 */
package doraemon.component

import android.app.Application
import lib.base.common.core.utils.AppContext as GlobalContext
import com.quavatro.ingkee.logger.Logger
import com.quavatro.ingkee.mechanism.BaseModule as ComponentLifeCycle
import com.galleza.lovemeet.base.AppStateComponent as AppState
import okhttp3.Interceptor
import java.util.concurrent.atomic.AtomicBoolean

class DoraemonComponent : ComponentLifeCycle() {

    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        Logger.log("DoraemonComponent.onAppCreate():${forceEnabled.get()}, ${isDokitEnabled()}")
        if (!forceEnabled.get() && isDokitEnabled()) {
            forceEnabled.set(Doraemons.init(GlobalContext.getApp(), false))
        }
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        Logger.log("DoraemonComponent.onAppReady():${forceEnabled.get()}, ${isDokitEnabled()}")
        if (AppState.isForeground() && isDokitEnabled()) {
            Doraemons.forceState(forceEnabled.get())
        }
    }

    companion object {
        private val forceEnabled = AtomicBoolean()

        @JvmStatic
        fun forceState(force: Boolean): Boolean {
            Logger.log("DoraemonComponent.forceState():${force}, ${isEnabled()}")
            if (!isEnabled()) {
               return false
            }
            return Doraemons.forceState(force && isDokitEnabled())
        }

        @JvmStatic
        fun getInterceptor(): Interceptor? {
            return if (!isEnabled()) null else Doraemons.getInterceptor()
        }

        @JvmStatic
        fun getNetworkInterceptor(): Interceptor? {
            return if (!isEnabled()) null else Doraemons.getNetworkInterceptor()
        }

        @JvmStatic
        fun resetState() {
            // Re-runs init and overwrites the flag with its result, whatever the setting says.
            forceEnabled.set(Doraemons.init(GlobalContext.getApp(), false))
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            return forceEnabled.get()
        }
    }
}
