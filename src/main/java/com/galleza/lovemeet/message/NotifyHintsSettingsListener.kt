/*
 * On a click, hides the notification hints bar and removes its click listener, then asks
 * PushTrackers to open the notification settings for the fragment's activity. Repeated clicks are
 * ignored. The work runs in a global main-thread coroutine whose job goes to attachView with the
 * clicked view.
 */
package com.galleza.lovemeet.message

import android.view.View
import android.widget.LinearLayout
import app.common.util.attachView
import com.galleza.lovemeet.R
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import push.component.PushTrackers

class NotifyHintsSettingsListener(private val fragment: MessageFragment,
                                  private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isRepeatedClick(v)) {
            return
        }

        val u = GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
            PushTrackers.openNotificationSettings(fragment.activity)
        }
        attachView(u, v)
    }
}
