/*
 * An app module that first runs the base onAppCreate and then initialises AppUpdateUtils with the
 * Application.
 */
package app.update

import android.app.Application
import com.galleza.lovemeet.update.AppUpdateUtils
import com.quavatro.ingkee.mechanism.BaseModule

class AppUpdateInit: BaseModule() {
    override fun onAppCreate(application: Application) {
        super.onAppCreate(application)
        AppUpdateUtils.init(application)
    }
}
