/*
 * On a click, hides the notification hints bar and removes that bar's click listener, ignoring
 * repeated clicks. The work runs in a main-thread coroutine on the global scope, and the
 * coroutine's job is passed to attachView together with the clicked view.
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

class NotifyHintsDismissListener(private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickDebouncer.isRepeatedClick(v)) {
            return
        }

        val u = GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }
        attachView(u, v)
    }
}
