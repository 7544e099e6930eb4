package com.galleza.lovemeet

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.common.util.attachView
import app.core.base.log.Logger
import app.core.base.ui.view.click.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KeyboardEmojiClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!ClickDebouncer.isDebounced(v)) {
            GlobalScope.launch(Dispatchers.Main) {
                Logger.log(formatLog("onLinkClick(): $v"))

                // Wait only while the emoji panel or the keyboard is showing
                val timeout = if (activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected || activity.findViewById<EditText>(R.id.messageListText).isFocused) 100L else 0L

                Logger.log(formatLog("${activity.findViewById<ImageView>(R.id.messageListEmoji).isSelected} keyboard=${activity.findViewById<EditText>(R.id.messageListText).isFocused}"))
                activity.hidePanelAndKeyboard()
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    delay(timeout)
                    IMMessageListActivity.requestLinkFinancialFor(activity)
                }
            }.attachView(v)
        }
    }
}
