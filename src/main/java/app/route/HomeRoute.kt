/*
 * Routes to the home screen. handle starts it with the card id when pname is homepage, and
 * otherwise passes the whole URI. open first checks the recent tasks and launches the home screen
 * only when none of them has it as the base activity.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.getRunningTask
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger

class HomeRoute : Route() {
    override var checkModule = arrayOf("host", "Login", "info_complete")

    init {
        // This clears the base default of "homepage", so this route has no prerequisite route,
        // which would otherwise be itself.
        preRoute = arrayOf()
    }

    override fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>) {
        Logger.debug(makeLogMsg(""))
        val pname = inkeUri.getQueryParameter("pname")
        val cardId = inkeUri.getQueryParameter("card_id")
        if (pname == "homepage") {
            Logger.debug(makeLogMsg("$inkeUri"))
            HomeActivity.Builder(context, cardId).start()
        } else {
            Logger.debug(makeLogMsg("$inkeUri"))
            // The full URI is passed so the home activity can read any other parameters itself.
            HomeActivity.Builder(context, uri = inkeUri).start()
        }
        flag.value = true
    }

    override fun open(context: Context, extra: Any?) {
        // At most five running tasks are inspected.
        val tasks = getRunningTask(5)
        var isContainHomeActivity = false
        tasks?.forEach {
            Logger.debug(makeLogMsg("后台栈 topActivity: ${it.topActivity}, runningNum: ${it.numRunning}, baseActivity: ${it.baseActivity}"))
            if (it.baseActivity.className == HomeActivity::class.java.name) {
                isContainHomeActivity = true
            }
        }

        // super.open builds "<scheme>://app?pname=homepage" from name and calls handle, which
        // takes the homepage branch with a null card id.
        if (tasks.isNullOrEmpty() || !isContainHomeActivity) {
            Logger.debug(makeLogMsg("后台栈 <1 || 栈中不存在首页 先启动首页"))
            super.open(context, extra)
        }
    }

    companion object {}

    override val name: String
        get() = "homepage"

    override fun needCheck(): Boolean {
        return true
    }
}
