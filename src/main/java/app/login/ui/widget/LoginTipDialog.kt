package app.login.ui.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.galleza.lovemeet.R

/** A notice at login with one button that closes it. */
object LoginTipDialog {
    @JvmStatic
    fun show(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.confirm, null).show()
    }
}
