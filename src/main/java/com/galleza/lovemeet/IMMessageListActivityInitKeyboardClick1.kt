/*
 * Handles the send button. On the main thread it reads the message text field, and when the field
 * holds non-whitespace text it clears the field and passes the text to the activity's message
 * strategy.
 */
package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import com.quavatro.ingkee.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMMessageListActivityInitKeyboardClick1(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log(makeLogMsg("onMessagesSubmit(): $v"))
            val input = activity.findViewById<EditText>(R.id.messageListText).text.toString()
            // The text is copied into input before the field is cleared, so clearing the field
            // cannot lose what gets sent.
            if (!input.isBlank()) {
                activity.findViewById<EditText>(R.id.messageListText).text.clear()
                activity.messageStrategy?.sendText(input)
            }
        }.attachView(v)
    }
}
