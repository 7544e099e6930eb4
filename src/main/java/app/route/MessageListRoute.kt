/*
 * Opens the message list for the peer id in the URI, and buildLink produces a matching link.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.IMMessageListActivity
import com.quavatro.ingkee.logger.Logger

class MessageListRoute : Route() {

    override fun handle(context: Context, inkeUri: Uri, extra: Any?, flag: MutableLiveData<Boolean>) {
        Logger.debug("")
        val peerId = try {
            // A missing peer_id gives -1, and a non-numeric value such as "abc" throws
            // NumberFormatException, which also gives -1.
            inkeUri.getQueryParameter("peer_id")?.toInt() ?: -1
        } catch (e: NullPointerException) {
            -1
        } catch (e: NumberFormatException) {  // while param not a number
            -1
        } catch (e: IllegalStateException) { // while get param error
            -1
        }
        // -1 is used as the failure marker, so a literal peer_id=-1 is rejected as well, and the
        // flag reports false.
        if (peerId == -1) {
            flag.value = false
            return
        }
        IMMessageListActivity.Launcher(context, peerId).launch()
        flag.value = true
    }

    companion object {
        fun buildLink(peerId: Int): String = "soulmatch://app?pname=message&peer_id=$peerId"
    }

    override val name: String
        get() = "message"

    override fun needCheck(): Boolean {
        return true
    }
}
