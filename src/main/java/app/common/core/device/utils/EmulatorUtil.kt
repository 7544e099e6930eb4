/*
 * Copies plain text to the system clipboard through the given context's clipboard service.
 */
package app.common.core.device.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object EmulatorUtil {
    /** Puts text on the clipboard. */
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip replaces whatever was on the clipboard; "text" is only its label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
