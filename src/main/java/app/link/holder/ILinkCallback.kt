/*
 * Receives a link's voice power and link changes; the change callback may throw RemoteException.
 */
package app.link.holder

import android.os.RemoteException
import com.galleza.lovemeet.link.service.Link

interface ILinkCallback {
    companion object

    fun onVoicePower(link: Link?, power: Int)

    @Throws(RemoteException::class)
    fun onLinkChange(link: Link?, type: Int)
}
