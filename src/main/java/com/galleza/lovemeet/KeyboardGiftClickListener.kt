/*
 * Opens the activity's gift wall when the gift control is tapped, ignoring debounced taps. The
 * call runs in a main-thread coroutine whose job is passed to attachView.
 */
package com.galleza.lovemeet

import android.view.View
import app.common.util.attachView
import app.base.ui.view.click.util.ClickDebouncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class KeyboardGiftClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!ClickDebouncer.isDebounced(v)) {
            GlobalScope.launch(Dispatchers.Main) {
                activity.showGiftWall()
            }.attachView(v)
        }
    }
}
