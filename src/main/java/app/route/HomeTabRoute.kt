/*
 * Switches the home screen to the tab given by tabtype. It does this in place when the context is
 * already the home activity, and otherwise starts that activity on the tab.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.HomeActivity
import com.galleza.lovemeet.makeLogMsg
import com.quavatro.ingkee.logger.Logger

class HomeTabRoute : Route() {

    override fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>) {
        Logger.debug(makeLogMsg("uri = $inkeUri"))
        // This is null when tabtype is absent, and it is passed on unchanged in both branches.
        val cardId = inkeUri.getQueryParameter("tabtype")
        Logger.debug(makeLogMsg("HomeTabRoute cardId= $cardId"))
        if (context is HomeActivity) {
            context.changeTab(cardId)
        } else {
            HomeActivity.Builder(context, cardId).start()
        }
        flag.value = true

    }

    companion object {}
    override val name: String
        get() = "hometab"

    override fun needCheck(): Boolean {
        return true
    }
}
