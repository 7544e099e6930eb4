/*
 * Abstract handler: subclasses supply a key and handle a Uri for an activity, reporting a Boolean
 * through LiveData.
 */
package app.lanvelin

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.MutableLiveData

abstract class LanveLinHandler {

    abstract fun getKey(): String

    abstract fun handleUri(activity: Activity, result: MutableLiveData<Boolean>, uri: Uri)
}
