package app.lanvelin

import android.app.Activity
import android.net.Uri
import e.p.w_2

/**
 * Subclasses pair a lookup key with handling for one picked Uri.
 */
abstract class LanveLinHandler {

    abstract fun getKey(): String

    abstract fun handleUri(activity: Activity, result: w_2<Boolean>, uri: Uri)
}
