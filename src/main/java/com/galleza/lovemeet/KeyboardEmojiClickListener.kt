/*
 * Handles a tap on the emoji control by hiding the emoji panel and keyboard, then calling the
 * activity's requestLinkFinancial after a short pause. ClickDebouncer.isFastClick filters out
 * rapid repeat taps.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import com.quavatro.ingkee.logger.Logger
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeyboardEmojiClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!ClickDebouncer.isFastClick(v)) {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log(makeLogMsg("onLinkClick(): $v"))

                // Wait only while the emoji panel or the keyboard is showing
                val timeout = if (activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected || activity.findViewById<EditText>(R.id.messageListText).isFocused) 100L else 0L

                // Logs the two states that decided the timeout.
                Logger.log(makeLogMsg("${activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected} keyboard=${activity.findViewById<EditText>(R.id.messageListText).isFocused}"))
                activity.hidePanelAndKeyboard()
                // The timeout is read before hidePanelAndKeyboard runs, so it reflects what was
                // showing at tap time. With the text field focused, for example, the call waits
                // 100 ms; otherwise it runs with a 0 ms delay. lifecycleScope ties this job to the
                // activity's lifecycle.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(timeout)
                    activity.requestLinkFinancial()
                }
            }.attachView(v)
        }
    }
}
