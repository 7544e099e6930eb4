package app.update

import android.app.Application
import com.galleza.lovemeet.update.AppUpdateUtils
import com.base.core.module.BaseModule

class AppUpdateInit: BaseModule() {
    /**
     * Base module setup runs before AppUpdateUtils receives the application.
     */
    override fun onCreate(application: Application) {
        super.onCreate(application)
        AppUpdateUtils.init(application)
    }
}
