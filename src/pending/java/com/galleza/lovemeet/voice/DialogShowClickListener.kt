/*
 * Shows the given voice-card dialog on tap, ignoring repeated taps and taps while it is already
 * showing. The show call runs in a main-dispatcher coroutine attached to the view.
 */
package com.galleza.lovemeet.voice

import android.view.View
import app.common.base.util.attachView
import app.ui.view.click.helper.debounce.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DialogShowClickListener(
    private val dialog: VoiceCardDialog
) : View.OnClickListener {
    override fun onClick(view: View) {

        if (!ClickDebouncer.isRepeatedClick(view)) {
            GlobalScope.launch(Dispatchers.Main) { showDialog(view) }.attachView(view)
        }
    }

    private fun showDialog(view: View) {
        if (!dialog.isDialogShowing()) {
            dialog.show()
        }
    }

}
